/*
 * Stand-in for the obfuscated CameraX SurfaceCombination: an ordered list of stream configs.
 */
package camera;

import java.util.ArrayList;
import java.util.List;

public final class StreamCombination {
    public final List<StreamConfig> configs = new ArrayList<>();

    public boolean addConfig(StreamConfig config) {
        return configs.add(config);
    }
}
