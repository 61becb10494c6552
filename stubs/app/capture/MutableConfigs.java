/*
 * Stand-in for the obfuscated CameraX OptionsBundle.from: an immutable copy of a mutable option set.
 */
package app.capture;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MutableConfigs {
    private MutableConfigs() {
    }

    public static Map<OptionKey, Object> toConfig(MutableOptions options) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(options.options));
    }
}
