/*
 * Stand-in for the obfuscated camera-pipe CameraDevices: camera metadata by camera id. When the
 * device is in Do Not Disturb mode the lookup fails with DndModeException, as camera-pipe does.
 */
package camera;

import camerapipe.DndModeException;

import java.util.HashMap;
import java.util.Map;

public class CameraDevices {
    public final Map metadata = new HashMap();
    public boolean doNotDisturb;

    public static Object getMetadata(CameraDevices devices, String cameraId) {
        if (devices.doNotDisturb) {
            throw new DndModeException();
        }
        return devices.metadata.get(cameraId);
    }
}
