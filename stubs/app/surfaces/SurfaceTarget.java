/*
 * Stand-in for the obfuscated output target that receives a surface (TaskRunnable default branch).
 */
package app.surfaces;

import android.view.Surface;

public interface SurfaceTarget {
    void setSurface(Surface surface);
}
