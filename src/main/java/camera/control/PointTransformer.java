/*
 * Maps a normalized point to a point for the given orientation code.
 */
package camera.control;

import android.graphics.PointF;

import app.camera.NormalizedPoint;

public interface PointTransformer {
    PointF transform(NormalizedPoint point, int n);
}
