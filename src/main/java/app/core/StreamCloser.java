/*
 * Closes a stream on the error path of a use block: a failure while closing is added to the
 * original throwable as suppressed instead of replacing it.
 */
package app.core;

import java.io.Closeable;

public final class StreamCloser {
    private StreamCloser() {
    }

    public static void closeAfterError(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            if (cause != null && cause != closeError) {
                cause.addSuppressed(closeError);
            }
        }
    }
}
