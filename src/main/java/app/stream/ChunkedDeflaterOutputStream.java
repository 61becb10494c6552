/*
 * Writes bytes to an output, passing them through unchanged except inside the regions named by a
 * list of entries, which are compressed with a deflater configured from each entry. bytesWritten
 * counts uncompressed input and is compared with entry offsets to split each write at region
 * boundaries. Entries are expected in ascending, non-overlapping offset order. One deflater is
 * reused across entries and replaced only when nowrap changes. It is ended after the last entry.
 */
package app.stream;

import app.bridge.ExpectedSizeOutputStream;
import app.bridge.OtaDeflaterFactory;

import java.io.FilterOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

import compress.ConfigurableDeflater;
import compress.DeflaterConfig;
import compress.DeflaterStream;
import compress.StreamEntry;

public final class ChunkedDeflaterOutputStream extends FilterOutputStream {
    public final ExpectedSizeOutputStream output;

    /**
     * Counts input bytes accepted so far, not the compressed bytes emitted.
     */
    public long bytesWritten;
    public ConfigurableDeflater deflater = null;
    public final int bufferSize;

    /**
     * Non-null exactly while the current position lies inside an entry.
     */
    public DeflaterStream chunkStream = null;
    public final BiFunction deflaterFactory;
    public final byte[] singleByteBuffer = new byte[1];
    public final Iterator entries;
    public StreamEntry currentEntry = null;
    /**
     * Config of the last finished entry; compared with the next entry's nowrap to decide whether
     * the deflater can be reused.
     */
    public DeflaterConfig previousConfig = null;

    public ChunkedDeflaterOutputStream(List list, ExpectedSizeOutputStream output, OtaDeflaterFactory deflaterFactory) {
        super(output);
        this.output = output;
        // 32 << 10 is 32768 bytes, the buffer size for each entry's DeflaterStream.
        this.bufferSize = 32 << 10;
        this.deflaterFactory = deflaterFactory;
        this.entries = list.iterator();
        // With an empty list there is no entry, and every byte passes through raw.
        this.currentEntry = this.entries.hasNext() ? (StreamEntry) this.entries.next() : null;
    }

    @Override
    public final void write(int value) {
        byte[] buffer = this.singleByteBuffer;
        // Routes single bytes through the array write so they also respect entry boundaries.
        buffer[0] = (byte) value;
        this.write(buffer, 0, 1);
    }

    @Override
    public final void write(byte[] buffer) {
        this.write(buffer, 0, buffer.length);
    }

    /**
     * Copies bytes before an entry's offset unchanged and deflates the bytes
     * inside each entry with a deflater configured from that entry.
     */
    @Override
    public final void write(byte[] buffer, int offset, int length) {
        try {
            int chunk;
            for (int done = 0; done < length; done += chunk) {
                int start = offset + done;
                chunk = length - done;
                StreamEntry entry = this.currentEntry;
                // Distance from the current position to the next entry's start, or -1 when no
                // entries remain.
                long untilEntry = entry == null ? -1L : entry.offset - this.bytesWritten;
                OutputStream target = this.output;
                // Compression starts only when the position sits exactly on an entry's start.
                if (untilEntry == 0L && this.chunkStream == null) {
                    DeflaterConfig config = (DeflaterConfig) entry.config;
                    ConfigurableDeflater current = this.deflater;
                    BiFunction factory = this.deflaterFactory;
                    if (current == null) {
                        this.deflater = (ConfigurableDeflater) factory.apply(config.level, config.nowrap);
                    } else if (this.previousConfig.nowrap != config.nowrap) {
                        current.end();
                        this.deflater = (ConfigurableDeflater) factory.apply(config.level, config.nowrap);
                    }
                    this.deflater.setLevel(config.level);
                    this.deflater.setStrategy(config.strategy);
                    ConfigurableDeflater newDeflater = this.deflater;
                    DeflaterStream deflaterStream = new DeflaterStream(target);
                    deflaterStream.syncFlush = false;
                    if (target == null || newDeflater == null) {
                        throw null;
                    }
                    int size = this.bufferSize;
                    if (size <= 0) {
                        throw new IllegalArgumentException("buffer size <= 0");
                    }
                    deflaterStream.deflater = newDeflater;
                    // Each entry gets its own fresh output buffer of bufferSize bytes.
                    deflaterStream.buffer = new byte[size];
                    this.chunkStream = deflaterStream;
                }
                if (this.chunkStream != null) {
                    StreamEntry current = this.currentEntry;
                    // Inside an entry, clips the chunk at the entry's end. For example, with
                    // offset 100, length 50, 120 bytes written and 100 bytes pending, the chunk is
                    // min(100, 30) = 30.
                    chunk = (int) Math.min(chunk, current == null ? -1L : current.offset + current.length - this.bytesWritten);
                    target = this.chunkStream;
                } else {
                    StreamEntry current = this.currentEntry;
                    if (current != null) {
                        // Outside an entry, clips at the next entry's start. With offset 100 and
                        // 40 bytes written, 60 raw bytes go out, and the next pass starts the
                        // deflater. Once no entries remain, the whole remainder goes out raw.
                        chunk = (int) Math.min(chunk, current == null ? -1L : current.offset - this.bytesWritten);
                    }
                }
                target.write(buffer, start, chunk);
                long total = this.bytesWritten += chunk;
                DeflaterStream deflaterStream = this.chunkStream;
                if (deflaterStream != null) {
                    StreamEntry current = this.currentEntry;
                    long left;
                    if (current == null) {
                        left = -1L;
                    } else {
                        left = current.offset + current.length - total;
                    }
                    // The entry is complete, so the deflate stream is finished and flushed, and
                    // the deflater is reset for reuse. A zero-length entry gets here after a
                    // 0-byte write and yields an empty compressed block.
                    if (left == 0L) {
                        deflaterStream.finish();
                        this.chunkStream.flush();
                        this.chunkStream = null;
                        this.deflater.reset();
                        this.previousConfig = (DeflaterConfig) this.currentEntry.config;
                        Iterator iterator = this.entries;
                        if (iterator.hasNext()) {
                            this.currentEntry = (StreamEntry) iterator.next();
                        } else {
                            this.currentEntry = null;
                            // After the last entry the deflater is released, and all later bytes
                            // pass through raw.
                            this.deflater.end();
                            this.deflater = null;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the writes are rethrown unchecked, because this override
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
