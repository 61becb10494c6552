/*
 * A camera pipeline's presence source, executor and thread, torn down by TaskRunnable kind 1.
 */
package app.camera;

import android.os.HandlerThread;

import java.util.concurrent.Executor;

public final class PipelineTask {
    public final app.presence.PresenceSource presence;
    public final Executor executor;
    public final HandlerThread thread;

    public PipelineTask(app.presence.PresenceSource presence, Executor executor, HandlerThread thread) {
        this.presence = presence;
        this.executor = executor;
        this.thread = thread;
    }
}
