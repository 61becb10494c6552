/*
 * Index precondition used by the immutable lists.
 */
package app.core;

public final class IndexChecks {
    private IndexChecks() {}

    /** Returns index when 0 <= index < size, else throws IndexOutOfBoundsException. */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }
}
