/*
 * Passes a string, possibly null, to its callback's success method. All four kinds do the same
 * thing, so kind only marks the caller: 0 log files, 1 exit text, 2 profile lines, 3 core version.
 */
package app.bridge;

import reply.ResultCallback;

public final class StringPoster implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final String text;

    public StringPoster(ResultCallback callback, String text, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final void run() {
        ResultCallback callback = this.callback;
        String text = this.text;
        // No branch differs; adding behaviour for one caller means changing only its case.
        switch (this.kind) {
            case 0:
                callback.success(text);
                break;
            case 1:
                callback.success(text);
                break;
            case 2:
                callback.success(text);
                break;
            default:
                callback.success(text);
                break;
        }
    }
}
