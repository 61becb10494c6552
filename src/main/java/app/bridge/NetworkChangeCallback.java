/*
 * Forwards ConnectivityManager callbacks to a NetworkMonitor as actions queued on its handler,
 * with behaviour chosen by kind. Kind 0, the monitor's default callback, turns availability and
 * loss into CallbackAction codes 1 and 2 and leaves capability changes to the base class. Kind 1,
 * the capability callback, records each network that appears or is lost through
 * NetworkUpdateAction and posts CallbackAction 3 on any capability change. All posting goes
 * through NetworkMonitor.post, so nothing is queued once the monitor is stopped.
 */
package app.bridge;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.actions.CallbackAction;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final NetworkMonitor monitor;

    public NetworkChangeCallback(NetworkMonitor networkMonitor, int kind) {
        this.kind = kind;
        this.monitor = networkMonitor;
    }

    @Override
    public final void onAvailable(Network network) {
        switch (this.kind) {
            case 0:
                NetworkMonitor.post(this.monitor, new CallbackAction(1));
                break;
            default:
                NetworkMonitor networkMonitor = this.monitor;
                // Argument order selects the mode: (monitor, network) adds the network to the
                // active set.
                NetworkMonitor.post(networkMonitor, new NetworkUpdateAction(networkMonitor, network));
                break;
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        switch (this.kind) {
            case 1:
                NetworkMonitor.post(this.monitor, new CallbackAction(3));
                break;
            default:
                super.onCapabilitiesChanged(network, networkCapabilities);
                break;
        }
    }

    @Override
    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
                NetworkMonitor.post(this.monitor, new CallbackAction(2));
                break;
            default:
                NetworkMonitor networkMonitor = this.monitor;
                // (network, monitor) removes the network and may raise the default-lost flag.
                NetworkMonitor.post(networkMonitor, new NetworkUpdateAction(network, networkMonitor));
                break;
        }
    }
}
