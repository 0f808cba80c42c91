/*
 * Zero-argument Kotlin function that detaches a ConstraintChangeHandler from its controller's
 * tracker. After that the handler no longer receives values or publishes states into its channel.
 */
package app.work.constraints;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.work.impl.constraints.trackers.ConstraintTracker;

public final class RemoveTrackerListenerTask extends Lambda<Unit> implements Function0<Unit> {
    public final ConstraintChangeHandler listener;
    public final ConstraintController tracker;

    public RemoveTrackerListenerTask(ConstraintController controller, ConstraintChangeHandler handler) {
        // The 0 passed to Lambda is the function's arity, matching Function0.
        super(0);
        this.tracker = controller;
        this.listener = handler;
    }

    @Override
    public Unit invoke() {
        ConstraintTracker<Object> constraintTracker = this.tracker.tracker;
        // Stops tracking once the last listener has been removed.
        constraintTracker.removeListener(this.listener);
        return Unit.INSTANCE;
    }
}
