/*
 * Stand-in for the obfuscated CameraX frame-rate range bounds (UNBOUNDED: no limit).
 */
package app.exposure;

public final class Range {
    public static final Range UNBOUNDED = new Range(0, Integer.MAX_VALUE);

    public final int lower;
    public final int upper;

    public Range(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }
}
