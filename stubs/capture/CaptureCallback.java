/*
 * Stand-in for the obfuscated camera capture holder carrying a Camera2 capture callback.
 */
package capture;

import android.hardware.camera2.CameraCaptureSession;

public class CaptureCallback implements camera.CaptureHolder {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallback(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
