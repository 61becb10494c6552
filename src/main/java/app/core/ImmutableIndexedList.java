/*
 * Base of the read-only indexed lists (MapEntryList, KeyList): subclasses supply get and size,
 * AbstractList supplies listIterator, whose remove and set throw UnsupportedOperationException.
 */
package app.core;

import java.util.AbstractList;

public abstract class ImmutableIndexedList extends AbstractList {
    /**
     * Copies the elements into array from index 0 and returns how many were copied, which is
     * size().
     */
    public int copyIntoArray(Object[] array) {
        int n = size();
        for (int i = 0; i < n; i++) {
            array[i] = get(i);
        }
        return n;
    }
}
