// Stand-in for kotlin.ranges.IntRange as the range of one part between delimiters.
package ranges;

import kotlin.ranges.IntRange;

public final class MatchResult {
    public final IntRange range;

    public MatchResult(IntRange range) {
        this.range = range;
    }
}
