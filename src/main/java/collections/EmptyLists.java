package collections;

import java.util.Collections;
import java.util.List;

/** The shared empty, read-only list; INSTANCE and EMPTY are the same object. */
public final class EmptyLists {
    public static final List EMPTY = Collections.emptyList();
    public static final List INSTANCE = EMPTY;

    private EmptyLists() {
    }
}
