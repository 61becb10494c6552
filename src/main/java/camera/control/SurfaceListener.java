/*
 * Told when a deferrable surface is ready.
 */
package camera.control;

import cameracore.DeferrableSurface;

public interface SurfaceListener {
    void onSurfaceReady(DeferrableSurface deferrableSurface);
}
