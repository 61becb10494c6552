/*
 * Stand-in for the obfuscated CameraX extra option keys.
 */
package app.capture;

public final class ExtraKeys {
    public static final OptionKey noiseReduction = new OptionKey("camerax.core.imageCapture.noiseReduction");

    private ExtraKeys() {
    }
}
