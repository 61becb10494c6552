/*
 * Immutable key made of a stream format, two entries and a long value. Equality and hash code
 * cover all four fields, so keys built from equal parts match in hash-based collections.
 */
package app.stream;

import compress.StreamEntry;
import compress.StreamFormat;

public final class StreamConfigKey {
    public final StreamFormat format;
    public final StreamEntry firstEntry;
    public final StreamEntry secondEntry;
    public final long value;

    public StreamConfigKey(StreamFormat format, StreamEntry firstEntry, StreamEntry secondEntry, long value) {
        this.format = format;
        this.firstEntry = firstEntry;
        this.secondEntry = secondEntry;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        StreamConfigKey configKey;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class; the class is final, so no subclass can break symmetry.
        if (StreamConfigKey.class != obj.getClass()) {
            return false;
        }
        configKey = (StreamConfigKey) obj;
        StreamEntry entry = this.secondEntry;
        StreamEntry entry2 = configKey.secondEntry;
        // A null entry equals only another null entry; a non-null one defers to its own equals().
        if (entry == null) {
            if (entry2 != null) {
                return false;
            }
        } else if (!entry.equals(entry2)) {
            return false;
        }
        entry2 = this.firstEntry;
        entry = configKey.firstEntry;
        if (entry2 == null) {
            if (entry != null) {
                return false;
            }
        } else if (!entry2.equals(entry)) {
            return false;
        }
        if (this.value != configKey.value) {
            return false;
        }
        // The format is compared by reference, not with equals().
        return this.format == configKey.format;
    }

    @Override
    public final int hashCode() {
        StreamEntry entry = this.secondEntry;
        // Combines fields in the order second entry, first entry, value, format, starting from 31;
        // a null field contributes 0.
        int i = ((entry == null ? 0 : entry.hashCode()) + 31) * 31;
        StreamEntry entry2 = this.firstEntry;
        i = (i + (entry2 == null ? 0 : entry2.hashCode())) * 31;
        // Folds the high 32 bits of the long into the low 32, as Long.hashCode does.
        i = (i + (int) (this.value ^ (this.value >>> 32))) * 31;
        return i + (this.format != null ? this.format.hashCode() : 0);
    }
}
