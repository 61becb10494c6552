/*
 * Holds the capture pipeline provider and a torch resolved through a Kotlin Lazy, after checking
 * that every constructor argument is non-null. A static flag records at class load whether
 * TorchIsClosedAfterImageCapturingQuirk is registered.
 */
package camera.control;

import app.camera.LazyTorchSupplier;

import androidx.camera.camera2.compat.quirk.TorchIsClosedAfterImageCapturingQuirk;

import provider.CapturePipelineProvider;
import quirks.QuirkRegistry;
import session.CameraProperties;
import session.ThreadConfig;
import session.TorchControl;
import session.TorchImpl;
import session.TorchStateHandler;
import util.Checks;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CapturePipelineControl implements TorchStateHandler {
    public final CapturePipelineProvider capturePipelineImpl;
    public final Lazy lazyTorch;
    public static final boolean torchClosedAfterCapture;

    public CapturePipelineControl(CameraProperties cameraProperties, CapturePipelineProvider capturePipelineImplProvider, ThreadConfig threads, TorchControl torchControl) {
        Checks.checkNotNull("cameraProperties", cameraProperties);
        Checks.checkNotNull("capturePipelineImplProvider", capturePipelineImplProvider);
        Checks.checkNotNull("threads", threads);
        Checks.checkNotNull("torchControl", torchControl);

        this.capturePipelineImpl = capturePipelineImplProvider;
        LazyKt.lazy(new FlagSupplier(cameraProperties, 0));
        // The torch supplier receives this control, so the torch is built with a reference back to
        // it.
        this.lazyTorch = LazyKt.lazy(new LazyTorchSupplier(10, this));
    }

    @Override
    public final void onTorchStateChanged(int i) {
        // Resolves the torch through the Lazy; getClass() forces a NullPointerException if
        // it is null.
        TorchImpl torch = (TorchImpl) lazyTorch.getValue();
        torch.getClass();
    }

    static {
        // find yields null when the quirk is absent, which makes the flag false.
        Object quirk = QuirkRegistry.find(TorchIsClosedAfterImageCapturingQuirk.class);
        torchClosedAfterCapture = quirk != null;
    }
}
