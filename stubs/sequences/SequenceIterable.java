// Stand-in for the Iterable view of a Kotlin Sequence: hands on to SequencesKt.asIterable.
package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class SequenceIterable<T> implements Iterable<T> {
    private final Iterable<T> iterable;

    public SequenceIterable(Sequence<T> sequence) {
        this.iterable = SequencesKt.asIterable(sequence);
    }

    @Override
    public Iterator<T> iterator() {
        return iterable.iterator();
    }
}
