package defaults;

import app.sync.UpdateListener;

/**
 * The listener before NotifyService is created: no notification exists yet, so an update has
 * nothing to refresh.
 */
public final class DefaultUpdateListener implements UpdateListener {
    /**
     * Left empty, so setting the update time early has no effect.
     */
    @Override
    public void onUpdate() {
        // Nothing shows the update time until the service replaces this listener.
    }
}
