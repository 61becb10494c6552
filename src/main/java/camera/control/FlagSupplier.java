/*
 * Supplier that yields a Boolean capability check for one camera, chosen by flag. Flag 0 tests the
 * shared SUPPORT_FLAG quirk against the camera's characteristics; any other value asks
 * QuirkChecks.isSupported. The answer is recomputed on every invoke().
 */
package camera.control;

import app.core.QuirkChecks;
import session.CameraProperties;
import config.CharacteristicsHolder;
import config.QuirkFlag;

import kotlin.jvm.functions.Function0;

public final class FlagSupplier implements Function0 {
    public final int flag;
    public final CameraProperties cameraProperties;

    public FlagSupplier(CameraProperties cameraProperties, int flag) {
        this.flag = flag;
        this.cameraProperties = cameraProperties;
    }

    @Override
    public final Object invoke() {
        return switch (this.flag) {
            case 0 -> {
                QuirkFlag quirkFlag = CharacteristicsHolder.SUPPORT_FLAG;
                CharacteristicsHolder characteristics = this.cameraProperties.characteristics;
                // getClass() here only forces a NullPointerException if the constant is null,
                // before the static check runs.
                quirkFlag.getClass();
                yield Boolean.valueOf(QuirkFlag.isEnabled(characteristics));
            }
            default -> Boolean.valueOf(QuirkChecks.isSupported(cameraProperties));
        };
    }
}
