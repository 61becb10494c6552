package app.listeners;

/**
 * Told by NetworkMonitor when, after a burst of network callbacks has settled, the underlying
 * (non-VPN) default network is a different one than before, or the same one came back after being
 * lost.
 */
public interface NetworkStateListener {
    void onNetworkChanged();
}
