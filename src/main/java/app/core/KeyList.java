/*
 * Read-only list of the keys (offset 0) or values (offset 1) of an array holding keys and values
 * alternately; ImmutableKeySet iterates and copies through it.
 */
package app.core;

public final class KeyList extends ImmutableIndexedList {
    public final transient Object[] alternatingEntries;
    public final transient int offset;
    public final transient int length;

    public KeyList(Object[] alternatingEntries, int offset, int length) {
        this.alternatingEntries = alternatingEntries;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public Object get(int i) {
        IndexChecks.checkElementIndex(i, this.length);
        return this.alternatingEntries[i + i + this.offset];
    }

    @Override
    public int size() {
        return this.length;
    }
}
