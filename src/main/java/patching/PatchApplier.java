/*
 * Applies a file-by-file patch (magic GFbFv1_0, the layout OtaPatcher.verifyPatchHeader checks) to
 * the installed APK. The old APK is first written out "delta-friendly": each deflated range named
 * by the first list of the header is inflated in place. The single bsdiff delta (ENDSLEY/BSDIFF43)
 * then turns that file into the delta-friendly new APK, which is written through a
 * ChunkedDeflaterOutputStream that deflates again each range of the second list with its level,
 * strategy and nowrap, so the output is the new APK byte for byte.
 */
package patching;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import app.bridge.ExpectedSizeOutputStream;
import app.bridge.OtaDeflaterFactory;
import app.core.CloseHelper;
import app.stream.ChunkedDeflaterOutputStream;
import app.stream.LimitedInputStream;
import app.stream.StreamConfigKey;
import compress.DeflaterConfig;
import compress.StreamEntry;
import compress.StreamFormat;

public final class PatchApplier {
    private static final int BUFFER_SIZE = 64 << 10;

    /** Directory of the patch; the scratch file passed to apply lives in it. */
    public final File tempDir;
    public final OtaDeflaterFactory deflaterFactory;

    public PatchApplier(File tempDir, OtaDeflaterFactory deflaterFactory) {
        this.tempDir = tempDir;
        this.deflaterFactory = deflaterFactory;
    }

    /**
     * Reads the patch from its first byte, writes the delta-friendly old APK into deltaFriendlyOld
     * and the new APK into out (which is flushed, not closed).
     */
    public void apply(File oldFile, File deltaFriendlyOld, BufferedInputStream patch, ExpectedSizeOutputStream out) throws IOException {
        // verifyPatchHeader has checked this header on the same stream, so it is only read here:
        // magic and version, then the lists, then the delta count and format.
        DataInputStream in = new DataInputStream(patch);
        in.readFully(new byte[12]);
        long oldFriendlySize = in.readLong();
        List uncompress = readEntries(in, false);
        List recompress = readEntries(in, true);
        in.readFully(new byte[5]);
        // Java evaluates the arguments left to right, the order the fields are stored in.
        StreamConfigKey delta = new StreamConfigKey(StreamFormat.BSDIFF,
            new StreamEntry(in.readLong(), in.readLong(), null),
            new StreamEntry(in.readLong(), in.readLong(), null), in.readLong());

        writeDeltaFriendlyOld(oldFile, deltaFriendlyOld, uncompress, oldFriendlySize);

        ChunkedDeflaterOutputStream newOut = new ChunkedDeflaterOutputStream(recompress, out, deflaterFactory);
        RandomAccessFile old = new RandomAccessFile(deltaFriendlyOld, "r");
        try {
            applyBsdiff(old, new LimitedInputStream(patch, delta.value), newOut, delta.secondEntry.length);
        } catch (Throwable th) {
            CloseHelper.closeSuppressed(old, th);
            throw th;
        }
        old.close();
        newOut.flush();
    }

    // Reads a count and that many (offset, length) pairs; recompression pairs carry their settings.
    private static List readEntries(DataInputStream in, boolean withConfig) throws IOException {
        int count = in.readInt();
        List entries = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            long offset = in.readLong();
            long length = in.readLong();
            DeflaterConfig config = null;
            if (withConfig) {
                in.readUnsignedByte(); // compatibility window, always 0
                int level = in.readUnsignedByte();
                int strategy = in.readUnsignedByte();
                config = new DeflaterConfig(level, strategy, in.readUnsignedByte() != 0);
            }
            entries.add(new StreamEntry(offset, length, config));
        }
        return entries;
    }

    // Copies the old APK, inflating each listed raw-deflate range, and checks the declared size.
    private static void writeDeltaFriendlyOld(File oldFile, File target, List uncompress, long size) throws IOException {
        BufferedInputStream old = new BufferedInputStream(new FileInputStream(oldFile), BUFFER_SIZE);
        try {
            BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(target), BUFFER_SIZE);
            try {
                // Mode 0 caps the output at the declared size, so a bad range cannot inflate
                // without bound.
                ExpectedSizeOutputStream capped = new ExpectedSizeOutputStream(fileOut, 0);
                capped.byteCount = size;
                byte[] buffer = new byte[BUFFER_SIZE];
                long position = 0;
                for (Object item : uncompress) {
                    StreamEntry entry = (StreamEntry) item;
                    copy(old, capped, entry.offset - position, buffer);
                    LimitedInputStream range = new LimitedInputStream(old, entry.length);
                    Inflater inflater = new Inflater(true);
                    try {
                        InflaterInputStream inflating = new InflaterInputStream(range, inflater, BUFFER_SIZE);
                        int n;
                        while ((n = inflating.read(buffer)) != -1) {
                            capped.write(buffer, 0, n);
                        }
                    } finally {
                        inflater.end();
                    }
                    // Skips whatever the inflater left unread in the range.
                    while (range.read(buffer) != -1) {
                    }
                    position = entry.offset + entry.length;
                }
                int n;
                while ((n = old.read(buffer)) != -1) {
                    capped.write(buffer, 0, n);
                }
                if (capped.byteCount != 0) {
                    throw new IOException("Wrong delta-friendly old size");
                }
            } catch (Throwable th) {
                CloseHelper.closeSuppressed(fileOut, th);
                throw th;
            }
            fileOut.close();
        } catch (Throwable th) {
            CloseHelper.closeSuppressed(old, th);
            throw th;
        }
        old.close();
    }

    // bsdiff 4.3 with the control, diff and extra data interleaved and uncompressed.
    private static void applyBsdiff(RandomAccessFile old, InputStream patchIn, OutputStream out, long expectedNewSize) throws IOException {
        DataInputStream patch = new DataInputStream(patchIn);
        byte[] signature = new byte[16];
        patch.readFully(signature);
        if (!"ENDSLEY/BSDIFF43".equals(new String(signature, StandardCharsets.US_ASCII))) {
            throw new IOException("Bad bsdiff signature");
        }
        long newSize = readBsdiffLong(patch);
        if (newSize != expectedNewSize) {
            throw new IOException("Wrong bsdiff new size");
        }
        long oldSize = old.length();
        byte[] diff = new byte[BUFFER_SIZE];
        byte[] oldBytes = new byte[BUFFER_SIZE];
        long oldPosition = 0;
        long newPosition = 0;
        while (newPosition < newSize) {
            long diffLength = readBsdiffLong(patch);
            long extraLength = readBsdiffLong(patch);
            long adjust = readBsdiffLong(patch);
            if (diffLength < 0 || extraLength < 0 || diffLength > newSize - newPosition || extraLength > newSize - newPosition - diffLength) {
                throw new IOException("Bad bsdiff control lengths");
            }
            if (diffLength > oldSize - oldPosition) {
                throw new IOException("Bad bsdiff old range");
            }
            // New bytes are old bytes plus the diff bytes, modulo 256.
            old.seek(oldPosition);
            for (long left = diffLength; left > 0; ) {
                int n = (int) Math.min(BUFFER_SIZE, left);
                patch.readFully(diff, 0, n);
                old.readFully(oldBytes, 0, n);
                for (int i = 0; i < n; i++) {
                    diff[i] += oldBytes[i];
                }
                out.write(diff, 0, n);
                left -= n;
            }
            copy(patch, out, extraLength, diff);
            newPosition += diffLength + extraLength;
            oldPosition += diffLength;
            if (adjust < -oldPosition || adjust > oldSize - oldPosition) {
                throw new IOException("Bad bsdiff offset");
            }
            oldPosition += adjust;
        }
    }

    // A little-endian magnitude whose top bit is the sign; negative zero is refused.
    private static long readBsdiffLong(DataInputStream in) throws IOException {
        long value = Long.reverseBytes(in.readLong());
        if (value == Long.MIN_VALUE) {
            throw new IOException("Bad bsdiff number");
        }
        return value < 0 ? -(value & Long.MAX_VALUE) : value;
    }

    private static void copy(InputStream in, OutputStream out, long count, byte[] buffer) throws IOException {
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n == -1) {
                throw new EOFException("Patch ended early");
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }
}
