package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.ImmutableEntrySet;
import app.core.ImmutableKeySet;
import app.core.KeyIndexedMap;
import app.core.KeyList;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Test;

/** Bundled library fragments (immutable map views) on input made for the test; plain JVM. */
public class FragmentsTest {
    private static final Object[] PAIRS = {"a", 1, "b", 2};

    @Test
    public void keySetAnswersContainsSizeAndIteration() {
        KeyIndexedMap map = new KeyIndexedMap(PAIRS, 2);
        ImmutableKeySet keys = new ImmutableKeySet(map, new KeyList(PAIRS, 0, 2));
        assertTrue(keys.contains("a"));
        assertFalse(keys.contains("c"));
        assertFalse(keys.contains(null));
        assertEquals(2, keys.size());
        List<Object> seen = new ArrayList<>();
        for (Object k : keys) seen.add(k);
        assertEquals(List.of("a", "b"), seen);
    }

    @Test
    public void entrySetThroughMapEntryListAnswersContainsSizeAndIteration() {
        Set<?> entries = new KeyIndexedMap(PAIRS, 2).entrySet();
        assertTrue(entries instanceof ImmutableEntrySet);
        assertTrue(entries.contains(new SimpleImmutableEntry<>("b", 2)));
        assertFalse(entries.contains(new SimpleImmutableEntry<>("b", 3)));
        assertFalse(entries.contains(new SimpleImmutableEntry<>("a", null)));
        assertFalse(entries.contains("a"));
        assertEquals(2, entries.size());
        assertArrayEquals(new Object[] {new SimpleImmutableEntry<>("a", 1), new SimpleImmutableEntry<>("b", 2)},
                entries.toArray());
    }
}
