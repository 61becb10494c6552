/*
 * Supplier behind CapturePipelineControl's lazy torch: builds the torch with a reference back to
 * the control that receives its state changes.
 */
package app.camera;

import session.TorchImpl;
import session.TorchStateHandler;

import kotlin.jvm.functions.Function0;

public final class LazyTorchSupplier implements Function0 {
    public final int kind;
    public final TorchStateHandler handler;

    public LazyTorchSupplier(int kind, TorchStateHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public Object invoke() {
        return new TorchImpl(handler);
    }
}
