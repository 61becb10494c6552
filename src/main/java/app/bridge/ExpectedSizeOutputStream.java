/*
 * Wraps a stream either to cap or to count the bytes written. In mode 0 the caller must first set
 * byteCount to the allowed total, since it starts at 0 and would refuse every write. Each write
 * then subtracts from it and throws IOException, writing nothing, if it would go below zero. In
 * other modes byteCount only grows.
 */
package app.bridge;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import util.Checks;

// Mode 0: byteCount is the number of bytes still allowed; other modes: byteCount counts written bytes
public final class ExpectedSizeOutputStream extends FilterOutputStream {
    public final int mode;
    public long byteCount;

    public ExpectedSizeOutputStream(OutputStream outputStream, int mode) {
        super(outputStream);
        this.mode = mode;
    }

    @Override
    public final void write(int b) throws IOException {
        switch (mode) {
            case 0: {
                // Example: with byteCount 3, three single-byte writes pass, and the fourth
                // computes -1 and throws without writing.
                long remaining = this.byteCount - 1;
                if (remaining < 0) {
                    throw new IOException("OTA result exceeded expected size");
                }
                this.byteCount = remaining;
                this.out.write(b);
                return;
            }
            default: {
                this.byteCount++;
                this.out.write(b);
                return;
            }
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        switch (mode) {
            case 1: {
                this.byteCount += bytes.length;
                this.out.write(bytes);
                return;
            }
            default: {
                // FilterOutputStream passes this to the three-argument write with the whole array,
                // so mode 0 gets its limit check there and other modes get their count there.
                super.write(bytes);
            }
        }
    }

    @Override
    public final void write(byte[] bytes, int off, int len) throws IOException {
        switch (mode) {
            case 0: {
                Checks.requireParam("bytes", bytes);
                // A negative len is refused as well; a chunk longer than the remaining budget is
                // rejected whole rather than written in part.
                if (len >= 0 && len <= this.byteCount) {
                    this.byteCount -= len;
                    this.out.write(bytes, off, len);
                    return;
                }
                throw new IOException("OTA result exceeded expected size");
            }
            default: {
                this.byteCount += len;
                this.out.write(bytes, off, len);
                return;
            }
        }
    }
}
