package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import org.junit.Test;

/**
 * Checks that LimitedInputStream returns at most its limit, reports a 0xFF byte as 255 rather than
 * -1, and refuses a negative limit.
 */
public class LimitedInputStreamTest {
    @Test
    public void stopsAtItsLimitAndKeepsHighBytes() throws Exception {
        byte[] data = {(byte) 0xFF, 2, 3, 4, 5};
        LimitedInputStream in = new LimitedInputStream(new BufferedInputStream(new ByteArrayInputStream(data)), 3);
        assertEquals(0xFF, in.read());
        byte[] buf = new byte[10];
        // Two of the three allowed bytes remain, so the 10-byte buffer gets 2 and the next read
        // meets the limit.
        assertEquals(2, in.read(buf));
        assertEquals(-1, in.read());
        assertThrows(IllegalArgumentException.class,
                () -> new LimitedInputStream(new BufferedInputStream(new ByteArrayInputStream(data)), -1));
    }
}
