/*
 * Thread factory that names every thread it creates will-core-lifecycle.
 */
package app.bridge;

import java.util.concurrent.ThreadFactory;

public final class LifecycleThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "will-core-lifecycle");
    }
}
