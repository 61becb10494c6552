/*
 * Stand-in for the obfuscated feature-combination table helper: for a preview size and a still
 * size it yields the PRIV preview with a JPEG still, and the PRIV preview with a YUV still.
 */
package combinations;

import camera.StreamCombination;
import camera.StreamConfig;
import camera.StreamSize;
import camera.StreamType;

import java.util.ArrayList;
import java.util.List;

public final class StreamCombinations {
    private StreamCombinations() {
    }

    public static List<StreamCombination> forSizes(StreamSize previewSize, StreamSize stillSize) {
        List<StreamCombination> list = new ArrayList<>();
        for (StreamType stillType : new StreamType[] {StreamType.JPEG, StreamType.YUV}) {
            StreamCombination combination = new StreamCombination();
            combination.addConfig(new StreamConfig(StreamType.PRIV, previewSize, StreamConfig.DEFAULT_USE_CASE));
            combination.addConfig(new StreamConfig(stillType, stillSize, StreamConfig.DEFAULT_USE_CASE));
            list.add(combination);
        }
        return list;
    }
}
