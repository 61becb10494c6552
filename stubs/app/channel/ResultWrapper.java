/*
 * Stand-in for the file picker's result wrapper that forwards to its delegate (TaskRunnable kind 7).
 */
package app.channel;

import reply.ResultCallback;

public final class ResultWrapper implements ResultCallback {
    public final ResultCallback delegate;

    public ResultWrapper(ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void success(Object result) {
        delegate.success(result);
    }

    @Override
    public void error(String code, String message, Object details) {
        delegate.error(code, message, details);
    }

    @Override
    public void notImplemented() {
        delegate.notImplemented();
    }
}
