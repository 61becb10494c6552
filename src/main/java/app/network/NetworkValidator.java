/*
 * Decides whether a network can carry the tunnel: it must reach the internet, be validated by the
 * system and not be a VPN itself (capabilities 12, 16 and transport 4).
 */
package app.network;

import android.net.NetworkCapabilities;

public final class NetworkValidator {
    private NetworkValidator() {}

    public static boolean isUsable(NetworkCapabilities capabilities) {
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
