/*
 * Stand-in for the obfuscated CameraX MutableOptionsBundle: options in insertion order.
 */
package app.capture;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MutableOptions {
    public final Map<OptionKey, Object> options = new LinkedHashMap<>();

    public void insert(OptionKey key, Object value) {
        options.put(key, value);
    }
}
