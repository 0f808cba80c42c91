package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;

import r3.a_2;

public final class ThreadLocalRandomProvider extends a_2 {
    @Override
    public Random a() {
        // This returns the calling thread's instance. Don't cache it or share it across threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current(...)");
        return current;
    }
}
