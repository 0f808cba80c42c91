// Stand-in for the Kotlin stdlib's sequence of the ranges between delimiters: built on StringsKt.splitToSequence.
package text;

import java.util.Iterator;

import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import ranges.MatchResult;

public final class MatchSequence implements Sequence<MatchResult> {
    private final CharSequence text;
    private final Sequence<String> parts;

    public MatchSequence(CharSequence text, String[] delimiters, boolean ignoreCase, int limit) {
        this.text = text;
        this.parts = StringsKt.splitToSequence(text, delimiters, ignoreCase, limit);
    }

    @Override
    public Iterator<MatchResult> iterator() {
        int[] from = {0};
        return SequencesKt.map(parts, part -> {
            int start = StringsKt.indexOf(text, part, from[0], false);
            from[0] = start + part.length();
            return new MatchResult(new IntRange(start, from[0] - 1));
        }).iterator();
    }
}
