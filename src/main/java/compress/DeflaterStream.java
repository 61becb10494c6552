/*
 * Output stream that deflates what is written to it with a ConfigurableDeflater into buffer and
 * passes the compressed bytes on. Its user sets deflater and buffer after construction. finish
 * completes the deflate stream without closing the wrapped one.
 */
package compress;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DeflaterStream extends FilterOutputStream {
    public ConfigurableDeflater deflater;
    public byte[] buffer;
    public boolean syncFlush;

    public DeflaterStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (deflater.finished()) {
            throw new IOException("write beyond end of stream");
        }
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return;
        }
        deflater.setInput(b, off, len);
        while (!deflater.needsInput()) {
            deflate(0);
        }
    }

    public void finish() throws IOException {
        if (!deflater.finished()) {
            deflater.finish();
            while (!deflater.finished()) {
                deflate(0);
            }
        }
    }

    private int deflate(int flush) throws IOException {
        int len = deflater.deflate(buffer, 0, buffer.length, flush);
        if (len > 0) {
            out.write(buffer, 0, len);
        }
        return len;
    }
}
