package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream to the end, like Kotlin's InputStream.copyTo; neither stream is closed. */
public final class StreamCopier {
    private StreamCopier() {
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
