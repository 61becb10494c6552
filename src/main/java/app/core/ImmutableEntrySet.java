/*
 * Entry-set view of an immutable map whose keys and values sit alternately in one array. Iteration
 * and array copies go through a MapEntryList that is created lazily and cached in the inherited
 * cachedList field, while contains queries the backing map.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends ImmutableSetBase {
    /**
     * Holds the key at 2i and the value at 2i+1 for each i below length; length counts pairs, not
     * array slots.
     */
    public final transient Object[] alternatingEntries;
    public final transient ImmutableMapBase map;
    public final transient int length;

    public ImmutableEntrySet(ImmutableMapBase map, Object[] array, int size) {
        this.map = map;
        this.alternatingEntries = array;
        this.length = size;
    }

    @Override
    public int copyIntoArray(Object[] array) {
        // The lazy cache is unsynchronized, so concurrent first calls may each build a
        // MapEntryList, and the last assignment remains.
        ImmutableIndexedList entryList = this.cachedList;
        if (entryList == null) {
            entryList = new MapEntryList(this);
            this.cachedList = entryList;
        }
        return entryList.copyIntoArray(array);
    }

    @Override
    public boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry matches only when its value is non-null and equals the map's value for its
            // key. For example, (k, null) is never contained.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator iterator() {
        ImmutableIndexedList entries = this.cachedList;
        if (entries == null) {
            entries = new MapEntryList(this);
            this.cachedList = entries;
        }
        return entries.listIterator(0);
    }

    @Override
    public int size() {
        return this.length;
    }
}
