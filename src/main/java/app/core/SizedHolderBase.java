/*
 * Base of the builders that collect elements into an array sized up front (SizedKeyHolder).
 */
package app.core;

public abstract class SizedHolderBase {
    public Object[] contents;

    /** Starts with room for initialCapacity elements; a negative capacity is refused. */
    public SizedHolderBase(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("initialCapacity cannot be negative but was: " + initialCapacity);
        }
        this.contents = new Object[initialCapacity];
    }
}
