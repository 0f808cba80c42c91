package app.sync;

import delegates.ObservableProperty;

/**
 * Holds the last update time in milliseconds, starting at 0.
 */
public final class UpdateTimeStore extends ObservableProperty {
}
