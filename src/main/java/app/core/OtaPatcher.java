/*
 * Rebuilds a new APK from the installed one by applying a gzip-compressed binary patch, after
 * checking paths, sizes and the patch header against fixed limits. applyOtaUpdate validates the
 * patch and output locations under the cache directory. It then calls verifyPatchHeader to scan
 * and rewind the header, and passes the old APK, a temp file, the patch stream and a size-bounded
 * output stream to PatchApplier. Deflaters recorded through the factory's list are ended whether
 * the update succeeds or fails. readPatchSegment validates each offset/length pair that the header
 * scan reads.
 */
package app.core;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import app.bridge.ExpectedSizeOutputStream;
import app.bridge.OtaDeflaterFactory;
import util.Checks;
import patching.PatchApplier;
import space.quadavio.client.OtaDeflater;
import text.TextCharsets;
import text.TextReplacer;

public abstract class OtaPatcher {
    /**
     * Preconditions: the patch file sits in a directory directly under the cache directory.
     * outputPath must name assembled.apk in that same directory and must not exist yet.
     * expectedLength is the exact size the result must reach.
     */
    public static void applyOtaUpdate(Context context, String patchPath, String outputPath, long expectedLength) throws IOException {
        Checks.checkParameterNotNull("context", context);
        // The installed APK is the old input that the patch is applied to.
        File file = new File(context.getApplicationInfo().sourceDir);
        // Canonical forms resolve symlinks and ".." segments, so the directory checks below
        // compare real locations.
        File canonicalFile = new File(patchPath).getCanonicalFile();
        File canonicalFile2 = new File(outputPath).getCanonicalFile();
        File parentFile = canonicalFile.getParentFile();
        if (parentFile == null) {
            throw new IOException("Missing OTA directory");
        }
        // The patch directory's parent must be exactly the canonical cache directory; a deeper
        // nesting is rejected.
        if (!Checks.areEqual(parentFile.getParentFile(), context.getCacheDir().getCanonicalFile())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        String name = parentFile.getName();
        Checks.checkValueNotNull("getName(...)", name);
        if (!TextReplacer.startsWith(name, "will_ota_", false)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The output must be assembled.apk next to the patch and must not already exist, so an
        // existing file is never overwritten.
        if (!Checks.areEqual(canonicalFile2.getParentFile(), parentFile) || !Checks.areEqual(canonicalFile2.getName(), "assembled.apk") || canonicalFile2.exists()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Both the expected size and the installed APK size must be 1 to 134217728 bytes (128
        // MiB), because the bound 134217729 is exclusive.
        if (!(1 <= expectedLength && expectedLength < 134217729)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long length = file.length();
        if (!(1 <= length && length < 134217729)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The patch must be a non-empty regular file strictly smaller than the expected output.
        // For example, with expectedLength 50000000 a 50000000-byte patch is rejected.
        if (!canonicalFile.isFile() || 1 > canonicalFile.length() || canonicalFile.length() >= expectedLength) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // This list is handed to the deflater factory. Whatever deflaters it records here are
        // ended in both the failure path and the success path below.
        ArrayList arrayList = new ArrayList();
        PatchApplier patchApplier = new PatchApplier(parentFile, new OtaDeflaterFactory(arrayList));
        try {
            FileInputStream fileInputStream = new FileInputStream(canonicalFile);
            try {
                // Buffering is required so verifyPatchHeader can mark and reset the decompressed
                // stream.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new GZIPInputStream(fileInputStream));
                try {
                    // This must run before writing begins. It reads ahead through the header and
                    // resets, so PatchApplier still receives the stream from its start.
                    verifyPatchHeader(bufferedInputStream, file.length(), expectedLength);
                    FileOutputStream fileOutputStream = new FileOutputStream(canonicalFile2);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);
                    try {
                        ExpectedSizeOutputStream expectedSizeOutputStream = new ExpectedSizeOutputStream(bufferedOutputStream, 0);
                        expectedSizeOutputStream.byteCount = expectedLength;
                        // The patch directory is recreated if it has vanished, because
                        // createTempFile needs it to exist.
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        // Scratch file in the patch directory for PatchApplier. It is deleted in
                        // the finally block whether apply succeeds or throws.
                        File createTempFile = File.createTempFile("gfbfv1", "old", parentFile);
                        try {
                            patchApplier.apply(file, createTempFile, bufferedInputStream, expectedSizeOutputStream);
                        } finally {
                            createTempFile.delete();
                        }
                    } catch (Throwable th) {
                        CloseHelper.closeSuppressed(bufferedOutputStream, th);
                        throw th;
                    }
                    bufferedOutputStream.close();
                } catch (Throwable th) {
                    CloseHelper.closeSuppressed(bufferedInputStream, th);
                    throw th;
                }
                bufferedInputStream.close();
            } catch (Throwable th) {
                CloseHelper.closeSuppressed(fileInputStream, th);
                throw th;
            }
            fileInputStream.close();
            // This check runs after the output stream is closed, so buffered bytes have been
            // flushed. A wrong size raises IOException, which still reaches the deflater cleanup.
            if (canonicalFile2.length() != expectedLength) {
                throw new IOException("Wrong OTA result length");
            }
        } catch (Throwable th) {
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                ((OtaDeflater) it2.next()).end();
            }
            throw th;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((OtaDeflater) it.next()).end();
        }
    }

    // Checks the patch header against the old and new sizes, then rewinds the stream.
    public static void verifyPatchHeader(BufferedInputStream bufferedInputStream, long oldLength, long newLength) throws IOException {
        // After more than this many bytes are read past the mark, reset fails with IOException, so
        // the whole header scan must fit inside the limit.
        bufferedInputStream.mark(147584);
        DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);
        // Upper bound used for header sizes: six times the larger length. For example, old
        // 40000000 and new 42000000 give 252000000.
        long max = Math.max(oldLength, newLength) * 6;
        byte[] magic = new byte[8];
        dataInputStream.readFully(magic);
        Charset charset = TextCharsets.charset;
        // The header must start with a fixed 8-byte magic followed by an int equal to 0.
        if (!new String(magic, charset).equals("GFbFv1_0") || dataInputStream.readInt() != 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // This value must lie in oldLength..max; it is compared again with a later header field.
        long readLong = dataInputStream.readLong();
        if (!(oldLength <= readLong && readLong <= max)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The first segment list holds 0 to 4096 pairs, each bounded by oldLength and starting at
        // or after the previous pair's end.
        int readInt = dataInputStream.readInt();
        if (!(readInt >= 0 && readInt < 4097)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long oldSegmentEnd = 0;
        for (int i = 0; i < readInt; i++) {
            oldSegmentEnd = readPatchSegment(dataInputStream, oldSegmentEnd, oldLength);
        }
        int readInt2 = dataInputStream.readInt();
        if (!(readInt2 >= 0 && readInt2 < 4097)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long newSegmentEnd = 0;
        // The second list uses the same count limit, but its pairs are bounded by max. Each pair
        // is followed by four bytes: 0, then 1..9, then 0..2, then 0..1.
        for (int i = 0; i < readInt2; i++) {
            newSegmentEnd = readPatchSegment(dataInputStream, newSegmentEnd, max);
            if (dataInputStream.readUnsignedByte() != 0) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            int readUnsignedByte = dataInputStream.readUnsignedByte();
            if (!(1 <= readUnsignedByte && readUnsignedByte < 10)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            int readUnsignedByte2 = dataInputStream.readUnsignedByte();
            if (!(readUnsignedByte2 >= 0 && readUnsignedByte2 < 3)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            int readUnsignedByte3 = dataInputStream.readUnsignedByte();
            if (!(readUnsignedByte3 >= 0 && readUnsignedByte3 < 2)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        // Fixed fields follow: int 1, byte 0, long 0, a long equal to readLong, then another long
        // 0.
        if (dataInputStream.readInt() != 1 || dataInputStream.readUnsignedByte() != 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (dataInputStream.readLong() != 0 || dataInputStream.readLong() != readLong) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (dataInputStream.readLong() != 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long readLong2 = dataInputStream.readLong();
        // This must be at least the larger of the second list's end and newLength, and at most
        // max.
        if (!(Math.max(newSegmentEnd, newLength) <= readLong2 && readLong2 <= max)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long readLong3 = dataInputStream.readLong();
        // This must lie in 24 to twice max.
        if (!(24 <= readLong3 && readLong3 <= max << 1)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        byte[] trailerMagic = new byte[16];
        dataInputStream.readFully(trailerMagic);
        // The header closes with a fixed 16-byte tag.
        if (!new String(trailerMagic, TextCharsets.charset).equals("ENDSLEY/BSDIFF43")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // The final long is stored little-endian, so its bytes are reversed before it is compared
        // with readLong2.
        if (Long.reverseBytes(dataInputStream.readLong()) != readLong2) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Rewinds to the mark so the caller reads the patch again from its first byte.
        bufferedInputStream.reset();
    }

    /**
     * Reads a start and a length. The start must be in minStart..limit and the length in
     * 1..limit-start, and the subtraction form avoids overflowing start+length. The returned end
     * becomes the caller's next minStart, which keeps segments ordered and non-overlapping. For
     * example, minStart 100, limit 1000, start 200 and length 50 return 250.
     */
    public static long readPatchSegment(DataInputStream dataInputStream, long minStart, long limit) throws IOException {
        long readLong = dataInputStream.readLong();
        long readLong2 = dataInputStream.readLong();
        if (minStart <= readLong && readLong <= limit && 1 <= readLong2 && readLong2 <= limit - readLong) {
            return readLong + readLong2;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }
}
