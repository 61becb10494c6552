/*
 * Stand-in for the obfuscated device-wide quirk registry (CameraX DeviceQuirks). No device quirks
 * are loaded in this build, so find answers null for every quirk class.
 */
package quirks;

import java.util.ArrayList;
import java.util.List;

public final class QuirkRegistry {
    private static final List QUIRKS = new ArrayList();

    private QuirkRegistry() {
    }

    public static Object find(Class quirkClass) {
        for (Object quirk : QUIRKS) {
            if (quirkClass.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
