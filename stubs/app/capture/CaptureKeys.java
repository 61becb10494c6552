/*
 * Stand-in for the obfuscated CameraX capture option keys.
 */
package app.capture;

public final class CaptureKeys {
    public static final OptionKey flashMode = new OptionKey("camerax.core.imageCapture.flashMode");
    public static final OptionKey aeFpsRange = new OptionKey("camerax.core.useCase.targetFrameRate");

    private CaptureKeys() {
    }
}
