/*
 * Wraps a buffered stream and lets at most a fixed number of bytes be read through it. Once that
 * count is used up, every read reports end of stream, even if the wrapped stream holds more.
 */
package app.stream;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

public final class LimitedInputStream extends FilterInputStream {
    public final byte[] singleByteBuffer = new byte[1];
    public long remaining;

    public LimitedInputStream(BufferedInputStream bufferedInputStream, long numToRead) {
        super(bufferedInputStream);
        // A negative limit is rejected; a zero limit makes the first read return -1.
        if (numToRead < 0L) {
            throw new IllegalArgumentException("numToRead must be >= 0: " + numToRead);
        } else {
            this.remaining = numToRead;
        }
    }

    @Override
    public final int read() throws IOException {
        byte[] singleByteBuffer = this.singleByteBuffer;
        // Masking to 0..255 keeps a byte value of 0xFF from being mistaken for the -1 end marker.
        return this.read(singleByteBuffer, 0, 1) == 1 ? singleByteBuffer[0] & 0xFF : -1;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        long left = this.remaining;
        if (left == 0L) {
            return -1;
        }
        // Asks for no more than the bytes left: with 10 remaining and 4096 requested, only 10 are
        // requested. The cast cannot overflow because the minimum is never above the int request.
        count = (int) Math.min(count, left);
        count = this.in.read(buffer, offset, count);
        // Only positive counts are subtracted, so a -1 from the wrapped stream passes through and
        // leaves remaining unchanged.
        if (count > 0) {
            this.remaining -= count;
        }
        return count;
    }
}
