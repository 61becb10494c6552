/*
 * Stand-in for the obfuscated CameraX image capture option keys.
 */
package app.capture;

public final class CameraKeys {
    public static final OptionKey maxImages = new OptionKey("camerax.core.imageInput.maxImages");
    public static final OptionKey captureMode = new OptionKey("camerax.core.useCase.captureType");

    private CameraKeys() {
    }
}
