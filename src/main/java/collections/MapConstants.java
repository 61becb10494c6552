package collections;

import java.util.Collections;
import java.util.Map;

/** Shared immutable maps. */
public final class MapConstants {
    public static final Map EMPTY_MAP = Collections.emptyMap();

    private MapConstants() {
    }
}
