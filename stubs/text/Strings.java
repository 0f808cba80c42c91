// Stand-in for kotlin.text.StringsKt (endsWith, split, replace, substring): hands on to kotlin-stdlib.
package text;

import java.util.List;

import kotlin.text.StringsKt;

import ranges.MatchResult;

public final class Strings {
    private Strings() {
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static MatchSequence splitSequence(CharSequence text, String[] delimiters, boolean ignoreCase, int limit) {
        return new MatchSequence(text, delimiters, ignoreCase, limit);
    }

    public static String substring(String text, MatchResult range) {
        return StringsKt.substring(text, range.range);
    }

    public static List<String> split(int limit, String text, String delimiter, boolean ignoreCase) {
        return StringsKt.split(text, new String[]{delimiter}, ignoreCase, limit);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
