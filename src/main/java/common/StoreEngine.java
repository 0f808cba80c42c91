package common;

/**
 * A shop engine the module can run in, and the path of its SMS endpoint below the shop URL.
 */
public final class StoreEngine {
    public final String key;
    public final String path;

    /**
     * Both fields are stored as given. Neither is checked for null or empty.
     */
    public StoreEngine(String key, String path) {
        this.key = key;
        this.path = path;
    }
}
