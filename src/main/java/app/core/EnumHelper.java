package app.core;

import enums.EntryList;

/** Builds the entries list of an enum from its values(); the same as EnumUtils.entriesOf. */
public final class EnumHelper {
    private EnumHelper() {
    }

    public static EntryList entriesOf(Enum[] values) {
        return EnumUtils.entriesOf(values);
    }
}
