package listeners;

import app.bridge.ServiceState;

/**
 * A one-argument function, like Kotlin's (T) -> R. Service state listeners in
 * QuadaVioService.stateListeners receive each new ServiceState through onStateChanged, which by
 * default hands it to invoke; joins use the same type as their per-item transform.
 */
public interface VpnStateListener {
    Object invoke(Object value);

    default void onStateChanged(ServiceState state) {
        invoke(state);
    }
}
