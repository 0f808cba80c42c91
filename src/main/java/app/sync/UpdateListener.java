package app.sync;

/**
 * Told each time UpdateTracker's update time is set.
 */
public interface UpdateListener {
    /**
     * Takes no value. Listeners read UpdateTracker.updateTime themselves.
     */
    void onUpdate();
}
