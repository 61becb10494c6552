/*
 * Maps a connection seen by the tunnel to the package of the app that owns it, using the
 * platform's connection-owner lookup. Construction binds a local server socket named after this
 * package, process and uptime, sets up a thread pool and a UID-to-package cache, and starts a
 * daemon thread given this object. ownerPackageOf works on any thread and keeps its cache locked.
 * close sets the volatile closed flag, connects once to its own socket, then closes the socket and
 * stops the pool.
 */
package app.bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.SystemClock;
import android.system.OsConstants;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tasks.DelayedResult;
import text.TextOps;
import util.Checks;

public final class ConnectionOwnerResolver implements Closeable {
    public final Context context;
    public final boolean dnsGuard;
    public final ConnectivityManager connectivityManager;
    public final String ownerSocketName;
    public final LocalServerSocket serverSocket;
    public final ThreadPoolExecutor executor;
    public final HashMap uidPackageCache;
    public volatile boolean closed;

    public ConnectionOwnerResolver(Context context, boolean dnsGuard) {
        this.dnsGuard = dnsGuard;
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        this.connectivityManager = applicationContext.getSystemService(ConnectivityManager.class);
        // The pid and uptime make a clash with a socket name left by another process or an earlier
        // instance unlikely.
        String socketName = applicationContext.getPackageName() + ".conn-owner." + android.os.Process.myPid() + "." + SystemClock.uptimeMillis();
        this.ownerSocketName = socketName;
        LocalServerSocket localServerSocket;
        try {
            localServerSocket = new LocalServerSocket(socketName);
        } catch (IOException e) {
            // The IOException from binding propagates unchanged, even though the constructor
            // declares no checked exception.
            throw ConnectionOwnerResolver.<RuntimeException>rethrow(e);
        }
        this.serverSocket = localServerSocket;
        this.executor = new ThreadPoolExecutor(1, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        this.uidPackageCache = new HashMap();
        Thread thread = new Thread(new DelayedResult(9, this), "will-conn-owner");
        // As a daemon, this thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    // Expects "<proto> <local addr> <local port> <remote addr> <remote port>"
    public final String ownerPackageOf(String connection) {
        // getConnectionOwnerUid exists only from API 29, so older systems always get an empty
        // string, as do lines with fewer than five fields and unparseable addresses or ports.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return "";
        }
        List parts = TextOps.split(TextOps.trim(connection).toString(), new char[]{' '});
        if (parts.size() < 5) {
            return "";
        }
        String sProto = (String) parts.get(0);
        String sLocalAddr = (String) parts.get(1);
        String sLocalPort = (String) parts.get(2);
        String sRemoteAddr = (String) parts.get(3);
        String sRemotePort = (String) parts.get(4);
        // Any protocol other than exactly udp is looked up as TCP.
        boolean isUdp = Checks.areEqual(sProto, "udp");
        int ownerUid;
        try {
            ownerUid = this.connectivityManager.getConnectionOwnerUid(isUdp ? OsConstants.IPPROTO_UDP : OsConstants.IPPROTO_TCP,
                    new InetSocketAddress(InetAddresses.parseNumericAddress(sLocalAddr), Integer.parseInt(sLocalPort)),
                    new InetSocketAddress(InetAddresses.parseNumericAddress(sRemoteAddr), Integer.parseInt(sRemotePort)));
        } catch (Exception ex) {
            return "";
        }
        // -1 means the lookup found no owning UID. Such a connection is reported as outside the
        // VPN, unless dnsGuard is on and the remote is the one address checked here on port 53,
        // which yields an empty string.
        if (ownerUid == android.os.Process.INVALID_UID) {
            if (this.dnsGuard && Checks.areEqual(sRemotePort, "53") && Checks.areEqual(sRemoteAddr, "172.19.0.2")) {
                return "";
            }
            return "will:outside-vpn";
        }
        // The cache stays locked through both lookup and insert, so one UID reaches the package
        // manager only once. A UID with several packages maps to the first one listed, and a UID
        // with none caches an empty string, so that lookup is not repeated.
        synchronized (this.uidPackageCache) {
            HashMap map = this.uidPackageCache;
            Object uidKey = ownerUid;
            Object obj = map.get(uidKey);
            if (obj == null) {
                String[] packages = this.context.getPackageManager().getPackagesForUid(ownerUid);
                String firstPackage = null;
                if (packages != null && packages.length != 0) {
                    firstPackage = packages[0];
                }
                String packageName = firstPackage;
                obj = packageName != null ? packageName : "";
                map.put(uidKey, obj);
            }
            return (String) obj;
        }
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // Connecting to its own socket lets a thread blocked in accept on serverSocket return
        // before the socket closes. Failures are ignored because the connection only serves as a
        // wake-up.
        LocalSocket localSocket = new LocalSocket();
        try {
            localSocket.connect(new LocalSocketAddress(this.ownerSocketName));
        } catch (Exception ex) {
        }
        try {
            localSocket.close();
        } catch (Exception ex) {
        }
        try {
            this.serverSocket.close();
        } catch (Exception ex) {
        }
        // shutdownNow interrupts running tasks and drops queued ones.
        this.executor.shutdownNow();
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
