package app.work.constraints;

import r1.a_2;
import r1.b_2;
import r1.c_2;

import z3.r_2;
import z3.s_2;

public final class ConstraintChangeHandler {
    public final ConstraintController tracker;
    public final s_2 producerScope;

    public ConstraintChangeHandler(ConstraintController tracker, s_2 publisher) {
        this.tracker = tracker;
        this.producerScope = publisher;
    }

    /**
     * A constrained value publishes b_2 carrying this controller's priority. Otherwise it
     * publishes the single a_2.a. producerScope must be an r_2.
     */
    public void onConstraintChanged(Object value) {
        c_2 state = this.tracker.isValueConstrained(value) ?
            new b_2(this.tracker.getPriority()) :
            a_2.a;
        ((r_2) this.producerScope).p(state);
    }
}
