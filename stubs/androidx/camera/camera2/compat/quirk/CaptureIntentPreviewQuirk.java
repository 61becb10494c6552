/*
 * Stand-in for androidx.camera.camera2's CaptureIntentPreviewQuirk, as the bundled (obfuscated)
 * camera code sees it: a quirk whose a() tells whether the preview capture intent works around it.
 * The camera2 artifact is not on the class path.
 */
package androidx.camera.camera2.compat.quirk;

public interface CaptureIntentPreviewQuirk {
    boolean a();
}
