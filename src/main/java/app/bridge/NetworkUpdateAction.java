/*
 * Changes the monitor's set of active networks when run on the monitor's handler. The (monitor,
 * network) constructor builds kind 0, which adds the network. The (network, monitor) constructor
 * builds kind 1, which removes it.
 */
package app.bridge;

import android.net.Network;

import kotlin.Unit;

import app.function.Action;
import util.Checks;

public final class NetworkUpdateAction implements Action {
    public final int kind;
    public final NetworkMonitor monitor;
    public final Network network;

    public NetworkUpdateAction(NetworkMonitor networkMonitor, Network network) {
        this.kind = 0;
        this.monitor = networkMonitor;
        this.network = network;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.monitor.activeNetworks.add(this.network);
                return Unit.INSTANCE;
            default:
                NetworkMonitor networkMonitor = this.monitor;
                // Losing the network recorded as default raises defaultLost before removal; this
                // class only sets the flag and never clears it.
                if (Checks.areEqual(this.network, networkMonitor.defaultNetwork)) {
                    networkMonitor.defaultLost = true;
                }
                networkMonitor.activeNetworks.remove(this.network);
                return Unit.INSTANCE;
        }
    }

    public NetworkUpdateAction(Network network, NetworkMonitor networkMonitor) {
        this.kind = 1;
        this.network = network;
        this.monitor = networkMonitor;
    }
}
