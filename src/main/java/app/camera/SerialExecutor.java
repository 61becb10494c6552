/*
 * Executor that hands every task to one executor service under a lock, so the service can be shut
 * down under the same lock (TaskRunnable kind 1).
 */
package app.camera;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SerialExecutor implements Executor {
    public final Object lock = new Object();
    public final ExecutorService service;

    public SerialExecutor(ExecutorService service) {
        this.service = service;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            service.execute(command);
        }
    }
}
