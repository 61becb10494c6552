/*
 * A point with x and y in the 0..1 range of a frame.
 */
package app.camera;

public final class NormalizedPoint {
    public final float x;
    public final float y;

    public NormalizedPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
