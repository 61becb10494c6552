/*
 * Tracks which networks are up and whether the default network was lost, applying every change on
 * a single handler. The constructor records the current active network as the default only if it
 * has capability 15, then builds a delayed task and two NetworkChangeCallback instances. post
 * drops actions once stopped is set. stop sets that flag, cancels any pending timeoutTask run and
 * unregisters both callbacks.
 */
package app.bridge;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;

import java.util.LinkedHashSet;

import app.camera.TaskRunnable;
import app.function.Action;
import app.listeners.NetworkStateListener;
import tasks.DelayedResult;

public final class NetworkMonitor {
    public final ConnectivityManager connectivity;
    /**
     * Null when there is no active network or it lacks capability 15; kind-1 removals compare
     * against it.
     */
    public Network defaultNetwork;
    public final DelayedResult timeoutTask;
    public final Handler handler;
    public final NetworkChangeCallback capabilityCallback;
    public final NetworkChangeCallback defaultCallback;
    public final NetworkStateListener listener;
    /**
     * Insertion-ordered set, so adding a network already present changes nothing.
     */
    public final LinkedHashSet activeNetworks;
    public boolean defaultLost;
    public boolean hasDefault;
    public boolean registered;
    /**
     * Volatile because callbacks read it on other threads while stop writes it.
     */
    public volatile boolean stopped;

    public NetworkMonitor(ConnectivityManager connectivityManager, Handler handler, NetworkStateListener listener) {
        this.connectivity = connectivityManager;
        this.handler = handler;
        this.listener = listener;
        this.activeNetworks = new LinkedHashSet();
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            // Capabilities that are missing or without capability 15 leave no default network.
            if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                activeNetwork = null;
            }
        } else {
            activeNetwork = null;
        }
        this.defaultNetwork = activeNetwork;
        this.hasDefault = activeNetwork != null;
        this.timeoutTask = new DelayedResult(11, this);
        this.capabilityCallback = new NetworkChangeCallback(this, 1);
        this.defaultCallback = new NetworkChangeCallback(this, 0);
    }

    public static final void post(NetworkMonitor networkMonitor, Action action) {
        if (networkMonitor.stopped) {
            return;
        }
        // Wrapping the action for the handler applies all set and flag changes on that thread.
        // stopped is checked only here, so actions already queued before stop can still run.
        networkMonitor.handler.post(new TaskRunnable(25, networkMonitor, action));
    }

    public final void stop() {
        this.stopped = true;
        // Removing the pending timeout task keeps it from firing after the monitor has stopped.
        this.handler.removeCallbacks(this.timeoutTask);
        // Each unregister has its own try, so a throw from the first, such as for a callback never
        // registered, does not skip the second.
        try {
            this.connectivity.unregisterNetworkCallback(this.defaultCallback);
        } catch (Throwable ignored) {
        }
        try {
            this.connectivity.unregisterNetworkCallback(this.capabilityCallback);
        } catch (Throwable ignored) {
        }
    }
}
