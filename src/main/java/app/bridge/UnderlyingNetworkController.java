/*
 * Points the VPN at the physical network it runs over (VpnService.setUnderlyingNetworks), so the
 * system reports metering and connectivity of the real network. setUnderlyingNetworksMethod is the
 * name of that platform method, resolved once by reflection; it is null where the platform lacks
 * it, and then nothing is applied. activeNetwork is the network last applied.
 */
package app.bridge;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class UnderlyingNetworkController {
    public static final Lazy setUnderlyingNetworksMethod = LazyKt.lazy(() -> {
        try {
            return VpnService.class.getMethod("setUnderlyingNetworks", Network[].class).getName();
        } catch (Exception e) {
            return null;
        }
    });

    public final VpnService service;
    public final ConnectivityManager connectivityManager;
    public Network activeNetwork;

    public UnderlyingNetworkController(VpnService service) {
        this.service = service;
        this.connectivityManager = service.getSystemService(ConnectivityManager.class);
    }

    public final void applyUnderlying(String method, Network network) {
        try {
            VpnService.class.getMethod(method, Network[].class).invoke(this.service, (Object) new Network[]{network});
            AppLogger.INSTANCE.info("QuadaVio", "underlying network " + network);
        } catch (Exception e) {
            AppLogger.INSTANCE.warn("QuadaVio", "underlying network not applied: " + e, null);
        }
    }
}
