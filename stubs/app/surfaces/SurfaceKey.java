/*
 * Stand-in for the obfuscated surface provider: gets or creates the surface for an output id.
 */
package app.surfaces;

import android.view.Surface;

public interface SurfaceKey {
    Surface getOrCreate(int id, app.output.SurfaceCallback callback);
}
