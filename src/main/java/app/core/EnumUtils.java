package app.core;

import enums.EntryList;

/** Builds the entries list of an enum from its values(). */
public final class EnumUtils {
    private EnumUtils() {
    }

    public static EntryList entriesOf(Enum[] values) {
        return new EntryList(values);
    }
}
