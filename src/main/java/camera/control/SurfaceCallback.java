/*
 * Told when a surface is attached to a stream of a stream graph.
 */
package camera.control;

import cameracore.DeferrableSurface;
import graph.StreamGraph;

public interface SurfaceCallback {
    void onSurfaceAttached(int streamId, DeferrableSurface deferrableSurface, StreamGraph graph);
}
