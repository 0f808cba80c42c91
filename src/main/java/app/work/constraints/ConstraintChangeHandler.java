/*
 * Links a constraint tracker to a coroutine channel. Each value the tracker reports is judged by
 * the ConstraintController, and the resulting ConstraintsState is sent into the ProducerScope.
 * RemoveTrackerListenerTask later detaches the same handler from the tracker.
 */
package app.work.constraints;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.ConstraintsState;

import kotlinx.coroutines.channels.ProducerScope;

public final class ConstraintChangeHandler implements ConstraintListener<Object> {
    public final ConstraintController tracker;
    public final ProducerScope<ConstraintsState> producerScope;

    public ConstraintChangeHandler(ConstraintController tracker, ProducerScope<ConstraintsState> publisher) {
        this.tracker = tracker;
        this.producerScope = publisher;
    }

    /**
     * A constrained value publishes ConstraintsNotMet carrying this controller's priority.
     * Otherwise it publishes the single ConstraintsMet.
     */
    @Override
    public void onConstraintChanged(Object value) {
        ConstraintsState state = this.tracker.isValueConstrained(value) ?
            new ConstraintsState.ConstraintsNotMet(this.tracker.getPriority()) :
            ConstraintsState.ConstraintsMet.INSTANCE;
        // offer does not suspend. When the channel cannot take the state right away it returns
        // false, and that result is not checked here.
        this.producerScope.offer(state);
    }
}
