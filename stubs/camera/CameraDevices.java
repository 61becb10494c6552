/*
 * Stand-in for the obfuscated camera-pipe CameraDevices: camera metadata by camera id. When the
 * device is in Do Not Disturb mode the lookup fails with DoNotDisturbException, as camera-pipe does.
 */
package camera;

import camerapipe.DoNotDisturbException;

import java.util.HashMap;
import java.util.Map;

public class CameraDevices {
    public final Map metadata = new HashMap();
    public boolean doNotDisturb;

    public static Object getMetadata(CameraDevices devices, String cameraId) {
        if (devices.doNotDisturb) {
            throw new DoNotDisturbException();
        }
        return devices.metadata.get(cameraId);
    }
}
