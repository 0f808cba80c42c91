// Stand-in for the header name and value checks of okhttp3.Headers.Companion: hands on to Headers.of, which makes them.
package common;

import okhttp3.Headers;

public final class HeadersCompanion {
    private HeadersCompanion() {
    }

    public static void checkName(String name) {
        Headers.of(name, "");
    }

    public static void checkValue(String value, String name) {
        Headers.of(name, value);
    }
}
