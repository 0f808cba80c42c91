package app.work.constraints;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import t1.f_2;

/**
 * Deferred removal of one handler from the tracker of its controller.
 */
public final class RemoveTrackerListenerTask extends Lambda implements Function0<Unit> {
    public final ConstraintChangeHandler listener;
    public final ConstraintController tracker;

    public RemoveTrackerListenerTask(ConstraintController controller, ConstraintChangeHandler handler) {
        super(0);
        this.tracker = controller;
        this.listener = handler;
    }

    @Override
    public Unit invoke() {
        f_2 constraintTracker = this.tracker.tracker;
        // Stops tracking once the last listener has been removed.
        synchronized (constraintTracker.c) {
            // Tracking stops only if this call removed the handler and left the set empty. Removal
            // and the emptiness check share lock c.
            if (constraintTracker.d.remove(this.listener) && constraintTracker.d.isEmpty()) {
                constraintTracker.d();
            }
        }
        return Unit.INSTANCE;
    }
}
