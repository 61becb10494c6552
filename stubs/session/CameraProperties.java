/*
 * Stand-in for the obfuscated camera-pipe CameraProperties: the camera's characteristics.
 */
package session;

import config.CharacteristicsHolder;

public class CameraProperties {
    public final CharacteristicsHolder characteristics;

    public CameraProperties(CharacteristicsHolder characteristics) {
        this.characteristics = characteristics;
    }
}
