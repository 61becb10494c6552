/*
 * Stand-in for the obfuscated CameraX frame-rate range with its mode.
 */
package app.exposure;

public final class AeRange {
    public final Range range;
    public final AeMode mode;

    public AeRange(Range range, AeMode mode) {
        this.range = range;
        this.mode = mode;
    }
}
