package tasks;

import android.net.LocalSocket;

import java.io.IOException;

import app.bridge.ConnectionOwnerResolver;
import app.bridge.NetworkMonitor;
import app.camera.TaskRunnable;
import reply.ResultCallback;

/**
 * Runnable for work handed to another thread or posted for later, chosen by kind. Kind 9 is the
 * accept loop of a ConnectionOwnerResolver: each peer is answered on the resolver's pool until the
 * resolver closes. Kind 10 answers a finished stopInstance call with null. Kind 11 is the settle
 * check of a NetworkMonitor, run 700 ms after the first change of a burst.
 */
public final class DelayedResult implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedResult(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                ConnectionOwnerResolver resolver = (ConnectionOwnerResolver) this.target;
                while (!resolver.closed) {
                    LocalSocket socket;
                    try {
                        socket = resolver.serverSocket.accept();
                    } catch (IOException e) {
                        // The server socket was closed, or accept cannot go on.
                        return;
                    }
                    // close wakes this loop by connecting once; that connection gets no answer.
                    if (resolver.closed) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                        return;
                    }
                    try {
                        resolver.executor.execute(new TaskRunnable(22, resolver, socket));
                    } catch (RuntimeException rejected) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                return;
            }
            case 10:
                ((ResultCallback) this.target).success(null);
                return;
            case 11: {
                NetworkMonitor monitor = (NetworkMonitor) this.target;
                // A later change schedules a new check.
                monitor.registered = false;
                if (monitor.stopped) {
                    return;
                }
                boolean defaultLost = monitor.defaultLost;
                monitor.defaultLost = false;
                monitor.listener.onNetworkChanged(defaultLost, !monitor.activeNetworks.isEmpty());
                return;
            }
            default:
                throw new IllegalStateException("no delayed task of kind " + this.kind);
        }
    }
}
