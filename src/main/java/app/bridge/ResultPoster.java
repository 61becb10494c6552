/*
 * Delivers a Kotlin Result to a callback, turning failures into error replies. exceptionOrNull is
 * null for a success, and in that case the stored value itself is the payload. Kind 0 expects a
 * Unit result and sends success(null) or error code APK_OTA with the exception message. Any other
 * kind expects a List and sends it, or error code "apps".
 */
package app.bridge;

import java.util.List;

import app.core.ResultCompat;

import reply.ResultCallback;

public final class ResultPoster implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final Object value;

    public ResultPoster(Object value, ResultCallback callback, int kind) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ResultCallback callback = this.callback;
        Object obj = this.value;
        switch (this.kind) {
            case 0:
                Throwable error = ResultCompat.exceptionOrNull_impl(obj);
                if (error == null) {
                    callback.success(null);
                    break;
                } else {
                    // The message may be null here and is passed through unchanged.
                    callback.error("APK_OTA", null, error.getMessage());
                    break;
                }
            default:
                Throwable failure = ResultCompat.exceptionOrNull_impl(obj);
                if (failure == null) {
                    callback.success((List) obj);
                    break;
                } else {
                    String message = failure.getMessage();
                    String simpleName = failure.getClass().getSimpleName();
                    // Falls back to the exception's class name, so a NullPointerException without
                    // a message reports "NullPointerException".
                    if (message == null) {
                        message = simpleName;
                    }
                    callback.error("apps", null, message);
                    break;
                }
        }
    }
}
