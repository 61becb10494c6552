package enums;

import java.util.AbstractList;
import java.util.RandomAccess;

/** A read-only list over an enum's constants, in declaration order (Kotlin's EnumEntries). */
public final class EntryList extends AbstractList implements RandomAccess {
    private final Enum[] entries;

    public EntryList(Enum[] entries) {
        this.entries = entries.clone();
    }

    @Override
    public Object get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
