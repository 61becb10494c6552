/*
 * Indexed list view over an ImmutableEntrySet that builds a new immutable key/value entry on each
 * get. It reads the pair from the set's shared alternating array, and its size is the set's pair
 * count.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Objects;

public final class MapEntryList extends ImmutableIndexedList {
    public final ImmutableEntrySet entries;

    public MapEntryList(ImmutableEntrySet immutableEntrySet) {
        this.entries = immutableEntrySet;
    }

    @Override
    public Object get(int i) {
        ImmutableEntrySet immutableEntrySet = this.entries;
        IndexChecks.checkElementIndex(i, immutableEntrySet.length);
        // Keys and values are stored alternately in one array.
        int keyIndex = i + i;
        // For example, i = 2 reads the key from slot 4 and the value from slot 5.
        Object key = immutableEntrySet.alternatingEntries[keyIndex];
        // A null key or value in a used pair throws NullPointerException instead of yielding an
        // entry.
        Objects.requireNonNull(key);
        Object value = immutableEntrySet.alternatingEntries[keyIndex + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public int size() {
        return this.entries.length;
    }
}
