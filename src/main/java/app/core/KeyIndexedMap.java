/*
 * Immutable map over one array holding keys and values alternately (key at 2i, value at 2i+1 for
 * i below entryCount). ImmutableKeySet answers contains and size from it; its entry set is an
 * ImmutableEntrySet over the same array.
 */
package app.core;

import java.util.Set;

public final class KeyIndexedMap extends ImmutableMapBase {
    public final transient Object[] alternatingEntries;
    public final transient int entryCount;

    public KeyIndexedMap(Object[] alternatingEntries, int entryCount) {
        this.alternatingEntries = alternatingEntries;
        this.entryCount = entryCount;
    }

    /** The value stored for key, or null when key is null or absent. */
    @Override
    public Object get(Object key) {
        if (key == null) {
            return null;
        }
        for (int i = 0; i < this.entryCount; i++) {
            if (key.equals(this.alternatingEntries[i + i])) {
                return this.alternatingEntries[i + i + 1];
            }
        }
        return null;
    }

    @Override
    public Set entrySet() {
        return new ImmutableEntrySet(this, this.alternatingEntries, this.entryCount);
    }

    @Override
    public Set keySet() {
        return new ImmutableKeySet(this, new KeyList(this.alternatingEntries, 0, this.entryCount));
    }
}
