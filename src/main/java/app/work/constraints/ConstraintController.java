package app.work.constraints;

import kotlin.jvm.internal.Intrinsics;

import t1.f_2;

import v1.p_2;

/**
 * Base for constraint checks over one tracker. Subclasses decide per spec and per tracked value,
 * and give a priority.
 */
public abstract class ConstraintController {
    public final f_2 tracker;

    public ConstraintController(f_2 tracker) {
        // A null tracker throws here.
        Intrinsics.checkNotNullParameter(tracker, "tracker");
        this.tracker = tracker;
    }

    public abstract boolean isConstrained(p_2 spec);

    public abstract boolean isValueConstrained(Object value);

    public abstract int getPriority();
}
