/*
 * A byte range (offset, length) of a file with the data that applies to it, such as the
 * DeflaterConfig of a region to recompress, or null for a plain range. Compared by value.
 */
package compress;

import java.util.Objects;

public final class StreamEntry {
    public final long offset;
    public final long length;
    public final Object config;

    public StreamEntry(long offset, long length, Object config) {
        this.offset = offset;
        this.length = length;
        this.config = config;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StreamEntry)) {
            return false;
        }
        StreamEntry other = (StreamEntry) obj;
        return offset == other.offset && length == other.length && Objects.equals(config, other.config);
    }

    @Override
    public int hashCode() {
        return Objects.hash(offset, length, config);
    }
}
