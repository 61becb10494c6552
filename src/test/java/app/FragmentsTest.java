/*
 * JUnit checks that KeyIndexedMap, built from a flat array of alternating keys and values, returns
 * ImmutableKeySet and ImmutableEntrySet views. Their contains, size and toArray must follow the
 * array's order. Both tests use PAIRS and pass 2, the number of key/value pairs it holds.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.ImmutableEntrySet;
import app.core.ImmutableKeySet;
import app.core.KeyIndexedMap;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Set;
import org.junit.Test;

/** Bundled library fragments (immutable map views) on input made for the test; plain JVM. */
public class FragmentsTest {
    /**
     * Keys sit at even indexes and values at odd ones, giving "a" to 1 and "b" to 2.
     */
    private static final Object[] PAIRS = {"a", 1, "b", 2};

    @Test
    public void keySetIsTheImmutableViewOverTheSameEntries() {
        Set<?> keys = new KeyIndexedMap(PAIRS, 2).keySet();
        assertTrue(keys instanceof ImmutableKeySet);
        assertTrue(keys.contains("a"));
        assertFalse(keys.contains("c"));
        assertEquals(2, keys.size());
        assertArrayEquals(new Object[] {"a", "b"}, keys.toArray());
    }

    @Test
    public void entrySetThroughMapEntryListAnswersContainsSizeAndIteration() {
        Set<?> entries = new KeyIndexedMap(PAIRS, 2).entrySet();
        assertTrue(entries instanceof ImmutableEntrySet);
        assertTrue(entries.contains(new SimpleImmutableEntry<>("b", 2)));
        assertFalse(entries.contains(new SimpleImmutableEntry<>("b", 3)));
        // A right key with a null value must not match, and a bare key such as "a" is not an entry
        // at all.
        assertFalse(entries.contains(new SimpleImmutableEntry<>("a", null)));
        assertFalse(entries.contains("a"));
        assertEquals(2, entries.size());
        assertArrayEquals(new Object[] {new SimpleImmutableEntry<>("a", 1), new SimpleImmutableEntry<>("b", 2)},
                entries.toArray());
    }
}
