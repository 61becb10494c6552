/*
 * Stand-in for the obfuscated torch state callback.
 */
package session;

public interface TorchStateHandler {
    void onTorchStateChanged(int state);
}
