/*
 * Turns device quirks into capture-intent overrides. The quirks are read once in the constructor;
 * getOptions then maps a template either to an empty map or to a single CONTROL_CAPTURE_INTENT
 * entry.
 */
package camera.control;

import cameracore.Quirks;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import app.pairs.KeyValue;
import collections.MapConstants;
import collections.MapUtils;
import util.Checks;
import config.RequestTemplate;

import java.util.ArrayList;
import java.util.Map;

public final class CaptureIntentQuirkOptions implements RequestOptionsProvider {
    public final boolean hasCaptureIntentPreviewQuirk;
    public final boolean hasVideoSnapshotQuirk;

    public CaptureIntentQuirkOptions(Quirks quirks) {
        Checks.checkNotNull("quirks", quirks);
        ArrayList captureIntentQuirks = quirks.getAll(CaptureIntentPreviewQuirk.class);
        boolean quirkFound = false;
        // The preview quirk counts only if at least one registered instance returns true from a();
        // with none registered it is false.
        for (Object next : captureIntentQuirks) {
            if (((CaptureIntentPreviewQuirk) next).a()) {
                quirkFound = true;
                break;
            }
        }
        hasCaptureIntentPreviewQuirk = quirkFound;
        hasVideoSnapshotQuirk = quirks.has(ImageCaptureFailedForVideoSnapshotQuirk.class);
    }

    @Override
    public final Map getOptions(RequestTemplate requestTemplate) {
        // Template type 3 with the preview quirk gets intent 1 (preview). Type 4 with the
        // video-snapshot quirk gets intent 2 (still capture). A null template and every other case
        // get an empty map.
        if (requestTemplate == null || requestTemplate.templateType != CameraDevice.TEMPLATE_RECORD || !this.hasCaptureIntentPreviewQuirk) {
            if (requestTemplate != null && requestTemplate.templateType == CameraDevice.TEMPLATE_VIDEO_SNAPSHOT && this.hasVideoSnapshotQuirk) {
                return MapUtils.singletonMap(new KeyValue(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE));
            }
            return MapConstants.EMPTY_MAP;
        }
        return MapUtils.singletonMap(new KeyValue(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW));
    }
}
