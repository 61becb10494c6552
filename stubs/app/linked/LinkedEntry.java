/*
 * Stand-in for the obfuscated SafeIterableMap entry: key, value and both links.
 */
package app.linked;

public final class LinkedEntry {
    public final Object key;
    public final Object value;
    public LinkedEntry next;
    public LinkedEntry previous;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
