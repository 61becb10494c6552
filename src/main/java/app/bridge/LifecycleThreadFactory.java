/*
 * Thread factory that names every thread it creates will-core-lifecycle.
 */
package app.bridge;

import java.util.concurrent.ThreadFactory;

import service.VpnServiceCompanion;
import space.quadavio.client.QuadaVioService;

public final class LifecycleThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        // Reading this static field initializes QuadaVioService if that has not happened yet.
        VpnServiceCompanion companion = QuadaVioService.Companion;
        return new Thread(runnable, "will-core-lifecycle");
    }
}
