// Stand-in for okio.ByteString.Companion, the factory whose helpers bytes.ByteStrings hands on.
package bytestring;

public final class ByteStringFactory {
    public static final ByteStringFactory INSTANCE = new ByteStringFactory();

    private ByteStringFactory() {
    }
}
