/*
 * Stand-in for the obfuscated CameraX surface size definition used by
 * ProfileHelper.resolveStreamConfig: the VGA, preview and record sizes, and per image format
 * (keyed by format code) the 720p, 1440p, maximum and ultra-maximum sizes. Not served under this
 * name.
 */
package camera;

import android.util.Size;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SizeConfig {
    public final Size vgaSize;
    public final Map size720p;
    public final Size previewSize;
    public final Map size1440p;
    public final Size recordSize;
    public final LinkedHashMap maxOverrides;
    public final Map ultraMaxSize;

    public SizeConfig(Size vgaSize, Map size720p, Size previewSize, Map size1440p, Size recordSize, LinkedHashMap maxOverrides, Map ultraMaxSize) {
        this.vgaSize = vgaSize;
        this.size720p = size720p;
        this.previewSize = previewSize;
        this.size1440p = size1440p;
        this.recordSize = recordSize;
        this.maxOverrides = maxOverrides;
        this.ultraMaxSize = ultraMaxSize;
    }
}
