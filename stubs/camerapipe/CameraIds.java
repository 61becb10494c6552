/*
 * Stand-in for the obfuscated camera-pipe CameraId value class's constructor check.
 */
package camerapipe;

public final class CameraIds {
    private CameraIds() {
    }

    public static String validate(String cameraId) {
        if (cameraId == null || cameraId.isEmpty()) {
            throw new IllegalArgumentException("Camera id must not be empty");
        }
        return cameraId;
    }
}
