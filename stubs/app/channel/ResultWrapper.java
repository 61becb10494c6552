/*
 * Stand-in for the file picker's result wrapper holding its delegate (TaskRunnable kind 7).
 */
package app.channel;

import reply.ResultCallback;

public final class ResultWrapper {
    public final ResultCallback delegate;

    public ResultWrapper(ResultCallback delegate) {
        this.delegate = delegate;
    }
}
