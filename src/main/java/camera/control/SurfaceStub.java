/*
 * One class that stands in for several callback and provider interfaces, with its behaviour chosen
 * by an int mode. Nine shared instances, for modes 0 through 8, are created once in the static
 * initializer. Most callbacks do nothing; only getVariant and transform depend on the mode.
 */
package camera.control;

import app.camera.NormalizedPoint;
import collections.MapConstants;
import util.Checks;
import config.RequestTemplate;
import graph.StreamGraph;
import cameracore.DeferrableSurface;

import android.graphics.PointF;

import java.util.Map;

public final class SurfaceStub implements SurfaceCallback, ResettableCallback, SurfaceListener, RequestOptionsProvider, CaptureStateListener, PointTransformer {
    public final int mode;

    public SurfaceStub(int mode) {
        this.mode = mode;
    }

    @Override
    public void onSurfaceAttached(int i, DeferrableSurface deferrableSurface, StreamGraph graph) {
        // Rejects a null surface but otherwise ignores the attachment.
        Checks.checkNotNull("deferrableSurface", deferrableSurface);
    }

    @Override
    public void reset() { }

    @Override
    public void onSurfaceReady(DeferrableSurface deferrableSurface) { }

    @Override
    public int getVariant() {
        // Mode 0 reports variant 1; every other mode reports 2.
        return switch (mode) { case 0 -> 1; default -> 2; };
    }

    @Override
    public Map getOptions(RequestTemplate requestTemplate) {
        // Supplies no request options for any template.
        return MapConstants.EMPTY_MAP;
    }

    @Override
    public PointF transform(NormalizedPoint point, int n) {
        // Mode 1 mirrors x when n is 1, so x 0.25 becomes 0.75 and y stays the same. The other
        // modes copy the point unchanged.
        return switch (mode) { case 1 ->  {
            float y = point.y;
            float x = point.x;
            if (n == 1) {
                x = 1.0F - x;
            }

            yield new PointF(x, y);
        } default -> new PointF(point.x, point.y); };
    }

    static {
        MODE_0 = new SurfaceStub(0);
        MODE_1 = new SurfaceStub(1);
        MODE_2 = new SurfaceStub(2);
        MODE_3 = new SurfaceStub(3);
        MODE_4 = new SurfaceStub(4);
        MODE_5 = new SurfaceStub(5);
        MODE_6 = new SurfaceStub(6);
        MODE_7 = new SurfaceStub(7);
        MODE_8 = new SurfaceStub(8);
    }

    public static final SurfaceStub MODE_0;
    public static final SurfaceStub MODE_1;
    public static final SurfaceStub MODE_2;
    public static final SurfaceStub MODE_3;
    public static final SurfaceStub MODE_4;
    public static final SurfaceStub MODE_5;
    public static final SurfaceStub MODE_6;
    public static final SurfaceStub MODE_7;
    public static final SurfaceStub MODE_8;
}
