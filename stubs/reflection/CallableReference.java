// Stand-in for the receiver marker of Kotlin's kotlin.jvm.internal.CallableReference: hands on to it.
package reflection;

public final class CallableReference {
    public static final Object NO_RECEIVER = kotlin.jvm.internal.CallableReference.NO_RECEIVER;

    private CallableReference() {
    }
}
