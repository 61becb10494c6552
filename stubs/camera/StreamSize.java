/*
 * Stand-in for the obfuscated CameraX surface config size: the size buckets of the guaranteed
 * stream tables and the fixed sizes of the feature combination table. toSize gives the fixed size,
 * or null for the buckets that depend on the device.
 */
package camera;

import android.util.Size;

public enum StreamSize {
    VGA(640, 480),
    X_VGA(1024, 768),
    S720P_16_9(1280, 720),
    S1080P_4_3(1440, 1080),
    S1080P_16_9(1920, 1080),
    S1440P_4_3(1920, 1440),
    S1440P_16_9(2560, 1440),
    UHD(3840, 2160),
    PREVIEW(0, 0),
    RECORD(0, 0),
    MAXIMUM(0, 0),
    MAXIMUM_4_3(0, 0),
    MAXIMUM_16_9(0, 0),
    ULTRA_MAXIMUM(0, 0),
    NOT_SUPPORT(0, 0);

    private final int width;
    private final int height;

    StreamSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size toSize() {
        return width == 0 ? null : new Size(width, height);
    }
}
