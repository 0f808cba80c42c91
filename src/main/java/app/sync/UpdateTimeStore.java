/*
 * Holds UpdateTracker's last update time as a boxed Long.
 */
package app.sync;

public final class UpdateTimeStore {
    public Object value;
}
