/*
 * Base for constraint checks that pairs a tracker with three decisions: whether a WorkSpec needs
 * the constraint, whether a tracked value leaves it unmet, and which priority to report.
 */
package app.work.constraints;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.constraints.trackers.ConstraintTracker;

import androidx.work.impl.model.WorkSpec;

public abstract class ConstraintController {
    public final ConstraintTracker<Object> tracker;

    public ConstraintController(ConstraintTracker tracker) {
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.tracker = tracker;
    }

    public abstract boolean isConstrained(WorkSpec spec);

    public abstract boolean isValueConstrained(Object value);

    public abstract int getPriority();
}
