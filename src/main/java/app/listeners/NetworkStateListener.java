package app.listeners;

/**
 * Told by NetworkMonitor when the networks have settled after a change, 700 ms after the first
 * callback of a burst. defaultLost is true when the network that was default at the start went
 * away; hasNetwork is whether any network is up now.
 */
public interface NetworkStateListener {
    void onNetworkChanged(boolean defaultLost, boolean hasNetwork);
}
