package app.core;

import java.io.Closeable;

/**
 * Closes a resource after a failure, like Kotlin's closeFinally: an exception from close is added
 * to the failure as suppressed so the original one is what propagates.
 */
public final class CloseHelper {
    private CloseHelper() {
    }

    public static void closeSuppressed(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
