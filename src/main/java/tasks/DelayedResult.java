package tasks;

import android.net.LocalSocket;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.IOException;
import java.util.Objects;

import app.bridge.ConnectionOwnerResolver;
import app.bridge.NetworkMonitor;
import app.camera.TaskRunnable;
import reply.ResultCallback;

/**
 * Runnable for work handed to another thread or posted for later, chosen by kind. Kind 9 is the
 * accept loop of a ConnectionOwnerResolver: each peer is answered on the resolver's pool until the
 * resolver closes. Kind 10 answers a finished stopInstance call with null. Kind 11 is the settle
 * check of a NetworkMonitor, run 700 ms after the first change of a burst: the listener hears of
 * it when the non-VPN default network changed or came back after a loss.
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
                // The default network counts only with NET_CAPABILITY_NOT_VPN, as in the
                // monitor's constructor, so the tunnel itself is never taken for it.
                Network current = monitor.connectivity.getActiveNetwork();
                if (current != null) {
                    NetworkCapabilities capabilities = monitor.connectivity.getNetworkCapabilities(current);
                    if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                        current = null;
                    }
                }
                // Capability-only changes of the same network leave the listener alone.
                boolean changed = monitor.defaultLost || !Objects.equals(current, monitor.defaultNetwork);
                monitor.defaultLost = false;
                monitor.defaultNetwork = current;
                monitor.hasDefault = current != null;
                if (changed && current != null) {
                    monitor.listener.onNetworkChanged();
                }
                return;
            }
            default:
                throw new IllegalStateException("no delayed task of kind " + this.kind);
        }
    }
}
