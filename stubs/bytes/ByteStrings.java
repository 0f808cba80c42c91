// Stand-in for okio.ByteString's Base64 and UTF-8 helpers, whose bytes the callers read as a field: hands on to okio.
package bytes;

import okio.ByteString;

public final class ByteStrings {
    public final byte[] data;

    private ByteStrings(byte[] data) {
        this.data = data;
    }

    public static ByteString encodeUtf8(String text) {
        return ByteString.encodeUtf8(text);
    }

    public static ByteStrings decodeBase64(String base64) {
        return new ByteStrings(ByteString.decodeBase64(base64).toByteArray());
    }
}
