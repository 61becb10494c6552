/*
 * Base of the immutable set views (ImmutableKeySet, ImmutableEntrySet): a read-only AbstractSet
 * whose subclasses copy their elements into an array and may cache an indexed list of them in
 * cachedList. add and remove keep AbstractSet's UnsupportedOperationException.
 */
package app.core;

import java.util.AbstractSet;

public abstract class ImmutableSetBase extends AbstractSet {
    /** Indexed list of the elements, built lazily by subclasses; null until first needed. */
    public transient ImmutableIndexedList cachedList;

    /**
     * Copies the elements into array from index 0, in iteration order, and returns how many were
     * copied. The array must hold at least size() elements.
     */
    public abstract int copyIntoArray(Object[] array);
}
