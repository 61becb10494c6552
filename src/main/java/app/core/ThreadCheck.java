package app.core;

import android.os.Looper;

/** Guards work that must run on the application's main thread. */
public final class ThreadCheck {
    private ThreadCheck() {
    }

    public static void checkThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Method must be called on the main thread");
        }
    }
}
