// Stand-in for kotlin.collections.CollectionsKt.first: hands on to kotlin-stdlib.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Collections {
    private Collections() {
    }

    public static <T> T first(List<T> list) {
        return CollectionsKt.first(list);
    }
}
