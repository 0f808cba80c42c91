/*
 * Holds process-wide sync state: one shared OkHttpClient and the time of the last update.
 * setUpdateTime stores the time as a boxed Long in the UpdateTimeStore and then calls the current
 * updateTimeListener. The static initializer sets that listener to a DefaultUpdateListener, and
 * any UpdateListener, such as ServiceUpdateListener, can replace it.
 */
package app.sync;

import okhttp3.OkHttpClient;

import defaults.DefaultUpdateListener;

import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.reflect.KProperty;

public final class UpdateTracker {
    public static UpdateListener updateTimeListener;
    public static final UpdateTracker INSTANCE = new UpdateTracker();
    public static final OkHttpClient client = new OkHttpClient();
    /**
     * A reflective reference to the updateTime property; setUpdateTime only checks that it is
     * non-null.
     */
    public static final KProperty[] properties = {new MutablePropertyReference0Impl(CallableReference.NO_RECEIVER, UpdateTracker.class, "updateTime", "getUpdateTime()J", 0)};
    public static final UpdateTimeStore updateTime;

    static {
        UpdateTimeStore updateTimeStore = new UpdateTimeStore();
        updateTimeStore.value = 0L;
        updateTime = updateTimeStore;
        updateTimeListener = new DefaultUpdateListener();
    }

    public UpdateTracker() {
    }

    /**
     * The listener fires on every call, even when the value is unchanged.
     */
    public static void setUpdateTime(long time) {
        KProperty kProperty = properties[0];
        Long value = time;
        UpdateTimeStore updateTimeStore = updateTime;
        Intrinsics.checkNotNullParameter(kProperty, "property");
        updateTimeStore.value = value;
        UpdateListener updateTimeListener = UpdateTracker.updateTimeListener;
        if (updateTimeListener != null) {
            updateTimeListener.onUpdate();
        } else {
            // If the listener field was set to null, the call throws after the new time has
            // already been stored.
            Intrinsics.throwUninitializedPropertyAccessException("updateTimeListener");
            throw null;
        }
    }
}
