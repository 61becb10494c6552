/*
 * Stand-in for the obfuscated camera-pipe metadata of one camera: characteristics values by key.
 */
package camerapipeimpl;

import java.util.HashMap;
import java.util.Map;

public class DeviceMetadataImpl {
    public final Map values = new HashMap();

    public Object get(Object key) {
        return values.get(key);
    }
}
