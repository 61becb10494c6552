/*
 * Stand-in for the obfuscated surface callback given to SurfaceKey.getOrCreate (kind 1: for one entry and key).
 */
package app.output;

public final class SurfaceCallback {
    public final int kind;
    public final app.surfaces.SurfaceEntry entry;
    public final app.surfaces.SurfaceKey key;

    public SurfaceCallback(int kind, app.surfaces.SurfaceEntry entry, app.surfaces.SurfaceKey key) {
        this.kind = kind;
        this.entry = entry;
        this.key = key;
    }
}
