// Stand-in for the device's connection table, which this host lacks: a Robolectric shadow whose
// getConnectionOwnerUid answers from owners ("udp|tcp laddr lport raddr rport" to a uid), filled by
// the console host's `connection` lines. A connection not listed has no owner (-1), as on Android.
package host;

import android.net.ConnectivityManager;
import android.system.OsConstants;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

@Implements(ConnectivityManager.class)
public class ShadowConnectionOwners extends ShadowConnectivityManager {
    public static final Map<String, Integer> owners = new ConcurrentHashMap<>();

    @Implementation
    protected int getConnectionOwnerUid(int protocol, InetSocketAddress local, InetSocketAddress remote) {
        String connection = (protocol == OsConstants.IPPROTO_UDP ? "udp " : "tcp ") + local.getAddress().getHostAddress() + " " + local.getPort()
                + " " + remote.getAddress().getHostAddress() + " " + remote.getPort();
        return owners.getOrDefault(connection, -1);
    }
}
