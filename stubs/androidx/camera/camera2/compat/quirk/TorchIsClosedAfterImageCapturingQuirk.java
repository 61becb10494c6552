/*
 * Stand-in for androidx.camera.camera2's TorchIsClosedAfterImageCapturingQuirk marker quirk.
 * The camera2 artifact is not on the class path.
 */
package androidx.camera.camera2.compat.quirk;

public class TorchIsClosedAfterImageCapturingQuirk {
}
