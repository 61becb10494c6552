/*
 * Supplier behind CapturePipelineControl's lazy torch: builds the torch with a reference back to
 * the control that receives its state changes.
 */
package app.camera;

import functions.Supplier;
import session.TorchImpl;
import session.TorchStateHandler;

public final class LazyTorchSupplier implements Supplier {
    public final int kind;
    public final TorchStateHandler handler;

    public LazyTorchSupplier(int kind, TorchStateHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public Object get() {
        return new TorchImpl(handler);
    }
}
