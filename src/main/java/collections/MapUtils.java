package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.pairs.KeyValue;

/**
 * Map builders from KeyValue pairs, in the manner of Kotlin's mapOf: insertion order is kept and a
 * later pair with the same key replaces the earlier value.
 */
public final class MapUtils {
    private MapUtils() {
    }

    public static Map mapOf(KeyValue... pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        for (KeyValue pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static Map singletonMap(KeyValue pair) {
        return Collections.singletonMap(pair.first, pair.second);
    }

    /** A copy of map with pair added; the original map is left unchanged. */
    public static Map plus(Map map, KeyValue pair) {
        LinkedHashMap result = new LinkedHashMap(map);
        result.put(pair.first, pair.second);
        return result;
    }

    /** Initial HashMap capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
