/*
 * Checks that ChunkedDeflaterOutputStream copies bytes outside a StreamEntry's range unchanged and
 * deflates the range itself. The writes are split so they cross the entry's start and end. Output
 * goes through ExpectedSizeOutputStream into a byte array, where a raw Inflater recovers the
 * middle.
 */
package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import app.bridge.ExpectedSizeOutputStream;
import app.bridge.OtaDeflaterFactory;
import compress.DeflaterConfig;
import compress.StreamEntry;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Inflater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric like the other tests that reach will_native: a JVM loads a native library
// into one class loader only.
@RunWith(RobolectricTestRunner.class)
public class ChunkedDeflaterOutputStreamTest {
    @Test
    public void deflatesTheEntryRangeAndPassesTheRestRaw() throws Exception {
        byte[] data = new byte[1150];
        // Every seventh byte varies and the rest are 'a', so the range compresses well, yet a
        // wrong byte would still show.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 7 == 0 ? i : 'a');
        // The entry starts at offset 100 and covers 1000 bytes, up to 1099.
        List<StreamEntry> entries = List.of(new StreamEntry(100, 1000, new DeflaterConfig(9, 0, true)));
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ChunkedDeflaterOutputStream out = new ChunkedDeflaterOutputStream(entries,
                new ExpectedSizeOutputStream(sink, 1), new OtaDeflaterFactory(new ArrayList()));
        // 600 ends inside the entry, and the second write crosses its end at 1100, so both
        // boundaries fall mid-write.
        out.write(data, 0, 600);
        out.write(data, 600, 550);
        out.flush();
        byte[] written = sink.toByteArray();
        assertArrayEquals(Arrays.copyOf(data, 100), Arrays.copyOf(written, 100));
        // nowrap expects bare deflate data with no zlib header, so the bytes after the first 100
        // must be raw deflate.
        Inflater inflater = new Inflater(true);
        inflater.setInput(written, 100, written.length - 100);
        byte[] middle = new byte[1000];
        int n = 0;
        while (n < 1000 && !inflater.finished()) n += inflater.inflate(middle, n, 1000 - n);
        assertArrayEquals(Arrays.copyOfRange(data, 100, 1100), middle);
        assertTrue(written.length - 100 < 1000);
        // After the deflate stream finishes, the unconsumed input must be exactly the last 50
        // bytes, passed through raw.
        int rest = inflater.getRemaining();
        assertArrayEquals(Arrays.copyOfRange(data, 1100, 1150),
                Arrays.copyOfRange(written, written.length - rest, written.length));
    }
}
