package collections;

import java.util.Collection;

/** Sizing helpers for copying an Iterable into a new collection. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of a Collection, or 10 for any other Iterable whose size is unknown up front. */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
