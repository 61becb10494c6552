/*
 * Capability check on a camera's characteristics (FlagSupplier's non-zero flags).
 */
package app.core;

import config.QuirkFlag;
import session.CameraProperties;

public final class QuirkChecks {
    private QuirkChecks() {
    }

    public static boolean isSupported(CameraProperties cameraProperties) {
        return QuirkFlag.isEnabled(cameraProperties.characteristics);
    }
}
