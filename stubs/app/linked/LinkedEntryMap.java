/*
 * Stand-in for the obfuscated SafeIterableMap: a doubly linked list of entries in insertion order.
 */
package app.linked;

public final class LinkedEntryMap {
    public LinkedEntry start;
    public LinkedEntry end;
    public int size;

    public LinkedEntry getEntry(Object key) {
        for (LinkedEntry entry = start; entry != null; entry = entry.next) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public Object remove(Object key) {
        LinkedEntry entry = getEntry(key);
        if (entry == null) {
            return null;
        }
        // SafeIterableMap also tells its open iterators about each removal; this stub only relinks
        // entries.
        size--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            end = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }
}
