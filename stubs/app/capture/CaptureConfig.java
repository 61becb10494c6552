/*
 * Stand-in for the obfuscated CameraX use case config holding its options.
 */
package app.capture;

import java.util.Map;

public final class CaptureConfig {
    public static final OptionKey templateIndex = new OptionKey("camerax.core.captureConfig.templateType");

    public final Map<OptionKey, Object> options;

    public CaptureConfig(Map<OptionKey, Object> options) {
        this.options = options;
    }
}
