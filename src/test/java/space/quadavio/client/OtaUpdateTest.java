/*
 * Checks the update channel's patch path from start to finish. It builds an old and a new
 * one-entry APK that differ in one content byte, then writes by hand a gzip patch in the format
 * applyApkOta reads. The patch lists the old APK range to inflate, the new APK range to deflate
 * again, and one bsdiff block over the "delta-friendly" forms. dataOffset, deflatedLength and
 * friendly supply the offsets and lengths those fields need. The test then expects the rebuilt
 * file to match the new APK byte for byte and the scratch file to be gone.
 */
package space.quadavio.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static space.quadavio.client.MainActivityChannelsTest.call;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtaUpdateTest {
    // A one-entry APK whose entry is deflated the way zip tools do (level 6, raw).
    private static byte[] zip(byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the central directory; toByteArray before that would return an
        // incomplete zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    /**
     * Reads the zip local file header: 30 fixed bytes, then the little-endian name length at bytes
     * 26–27 and the extra-field length at 28–29. For example, an 11-byte name like "classes.dex"
     * with no extra field gives 30 + 11 + 0 = 41.
     */
    private static int dataOffset(byte[] zip) {
        return 30 + (zip[26] & 0xFF | (zip[27] & 0xFF) << 8) + (zip[28] & 0xFF | (zip[29] & 0xFF) << 8);
    }

    /**
     * Compresses with raw deflate (nowrap) at the default level, the same settings ZipOutputStream
     * uses for a DEFLATED entry, so the count matches the entry's compressed size. The loop drains
     * output in 8 KiB chunks until the stream is finished, and end frees the native deflater.
     */
    private static int deflatedLength(byte[] content) {
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(content);
        deflater.finish();
        int length = 0;
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            length += deflater.deflate(buffer);
        }
        deflater.end();
        return length;
    }

    // The zip with its entry stored inflated in place: the "delta-friendly" form the patch works on.
    private static byte[] friendly(byte[] zip, byte[] content) {
        // Keeps the header bytes before the data, puts the raw content where the compressed bytes
        // were, then copies everything after them unchanged. Lengths and offsets recorded in later
        // headers are not changed.
        int at = dataOffset(zip);
        int after = at + deflatedLength(content);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(zip, 0, at);
        out.write(content, 0, content.length);
        out.write(zip, after, zip.length - after);
        return out.toByteArray();
    }

    /**
     * bsdiff stores its numbers as 64-bit little-endian values, while DataOutputStream writes
     * big-endian, so the bytes are reversed first.
     */
    private static void writeLe(DataOutputStream out, long value) throws Exception {
        out.writeLong(Long.reverseBytes(value));
    }

    @Test
    public void applyApkOtaRebuildsTheNewApkFromTheInstalledOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // installedApk reports the activity's sourceDir. Pointing sourceDir at the old APK below
        // makes applyApkOta read that file as the installed app.
        assertEquals(activity.getApplicationInfo().sourceDir, call(activity, "update", "installedApk", null));

        // A fixed seed gives the same digit content on every run. Changing one byte in place keeps
        // both APKs, and so both friendly forms, the same length.
        Random random = new Random(7);
        byte[] oldContent = new byte[2000];
        for (int i = 0; i < oldContent.length; i++) {
            oldContent[i] = (byte) ('0' + random.nextInt(10));
        }
        byte[] newContent = oldContent.clone();
        newContent[1000] = 'x';
        byte[] oldApk = zip(oldContent);
        byte[] newApk = zip(newContent);
        byte[] oldFriendly = friendly(oldApk, oldContent);
        byte[] newFriendly = friendly(newApk, newContent);

        File dir = new File(activity.getCacheDir(), "will_ota_2");
        dir.mkdirs();
        File installed = new File(dir, "installed.apk");
        Files.write(installed.toPath(), oldApk);
        activity.getApplicationInfo().sourceDir = installed.getPath();

        // bsdiff 4.3: one control (diff over the common length, the rest as extra data).
        int common = Math.min(oldFriendly.length, newFriendly.length);
        ByteArrayOutputStream bsdiff = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(bsdiff);
        // After the header come the new file's length and one control triple: bytes to add from
        // the diff, bytes to copy from the extra data, and a seek of 0 in the old file. With equal
        // lengths the extra part is empty.
        b.write("ENDSLEY/BSDIFF43".getBytes(StandardCharsets.US_ASCII));
        writeLe(b, newFriendly.length);
        writeLe(b, common);
        writeLe(b, newFriendly.length - common);
        writeLe(b, 0);
        // Each diff byte is new minus old, cut to its low 8 bits by write; the patcher adds it
        // back to the old byte modulo 256.
        for (int i = 0; i < common; i++) {
            b.write(newFriendly[i] - oldFriendly[i]);
        }
        b.write(newFriendly, common, newFriendly.length - common);

        File patch = new File(dir, "update.patch");
        // The outer fields are big-endian through DataOutputStream, unlike the bsdiff body. Each
        // range list starts with a count. An inflate range is an offset and a compressed length; a
        // deflate range is an offset, an uncompressed length and four parameter bytes. The single
        // delta entry is a format byte, the old and new ranges as offset and length, then the
        // bsdiff length and its bytes.
        try (DataOutputStream p = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(patch.toPath())))) {
            p.write("GFbFv1_0".getBytes(StandardCharsets.US_ASCII));
            p.writeInt(0);
            p.writeLong(oldFriendly.length);
            p.writeInt(1); // ranges of the old APK to inflate
            p.writeLong(dataOffset(oldApk));
            p.writeLong(deflatedLength(oldContent));
            p.writeInt(1); // ranges of the new APK to deflate again: window 0, level 6, strategy 0, nowrap
            p.writeLong(dataOffset(newApk));
            p.writeLong(newContent.length);
            p.write(new byte[] {0, 6, 0, 1});
            p.writeInt(1); // one bsdiff delta over the whole delta-friendly files
            p.writeByte(0);
            p.writeLong(0);
            p.writeLong(oldFriendly.length);
            p.writeLong(0);
            p.writeLong(newFriendly.length);
            p.writeLong(bsdiff.size());
            bsdiff.writeTo(p);
        }

        File assembled = new File(dir, "assembled.apk");
        // A null result means success. expectedLength is the size the rebuilt APK must reach.
        assertEquals(null, call(activity, "update", "applyApkOta", Map.of("patchPath", patch.getPath(),
                "outputPath", assembled.getPath(), "expectedLength", newApk.length)));
        // A byte-for-byte match holds only if deflating again at level 6 with nowrap gives the
        // very bytes ZipOutputStream wrote.
        assertArrayEquals(newApk, Files.readAllBytes(assembled.toPath()));
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(assembled.toPath()))) {
            assertEquals("classes.dex", in.getNextEntry().getName());
            assertArrayEquals(newContent, in.readAllBytes());
        }
        assertEquals(0, dir.list((d, name) -> name.startsWith("gfbfv1")).length); // scratch file removed
    }
}
