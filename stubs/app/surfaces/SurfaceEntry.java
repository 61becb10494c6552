/*
 * Stand-in for the obfuscated output entry: its id, its target and the surfaces recorded per key.
 */
package app.surfaces;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public final class SurfaceEntry {
    public final int id;
    public final SurfaceTarget target;
    public final Map<SurfaceKey, Surface> surfaces = new HashMap<>();

    public SurfaceEntry(int id, SurfaceTarget target) {
        this.id = id;
        this.target = target;
    }
}
