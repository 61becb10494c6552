/*
 * Stand-in for the obfuscated torch implementation that a capture pipeline control builds lazily,
 * holding the handler it reports torch state to.
 */
package session;

public class TorchImpl {
    public final TorchStateHandler handler;

    public TorchImpl(TorchStateHandler handler) {
        this.handler = handler;
    }
}
