package collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** List and set builders over arrays, in the manner of Kotlin's listOf, setOf and asList. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** A fixed-size list view backed by the array. */
    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }

    /** A read-only list of the elements in array order. */
    public static List listOf(Object[] elements) {
        return elements.length == 0 ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(Arrays.asList(elements)));
    }

    /** A read-only set keeping the first occurrence order of the elements. */
    public static Set setOf(Object[] elements) {
        return Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList(elements)));
    }
}
