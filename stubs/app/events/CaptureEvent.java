/*
 * Stand-in for the scanner plugin's start result: texture, size and camera state (TaskRunnable kind 14).
 */
package app.events;

public final class CaptureEvent {
    public final long textureId;
    public final int width;
    public final int height;
    public final int naturalDeviceOrientation;
    public final boolean handlesCropAndRotation;
    public final int sensorOrientation;
    public final int currentTorchState;
    public final int numberOfCameras;
    public final int cameraDirection;

    public CaptureEvent(long textureId, int width, int height, int naturalDeviceOrientation, boolean handlesCropAndRotation, int sensorOrientation, int currentTorchState, int numberOfCameras, int cameraDirection) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.naturalDeviceOrientation = naturalDeviceOrientation;
        this.handlesCropAndRotation = handlesCropAndRotation;
        this.sensorOrientation = sensorOrientation;
        this.currentTorchState = currentTorchState;
        this.numberOfCameras = numberOfCameras;
        this.cameraDirection = cameraDirection;
    }
}
