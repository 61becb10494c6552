/*
 * Stand-in for the obfuscated Firebase encoders support (field descriptor builder and the
 * encoding failure) that the bundled SchemaRegistrar* encoders call; not served by any registry
 * under this name. A descriptor is a read-only map from property type to property value.
 */
package encoding;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class EncoderSupport {
    private EncoderSupport() {}

    /** Starts a descriptor holding one property. */
    public static Map withProperty(Class type, Object property) {
        Map properties = new LinkedHashMap();
        properties.put(type, property);
        return properties;
    }

    public static Map buildDescriptor(Map properties) {
        return Collections.unmodifiableMap(properties);
    }

    /** The failure an encoder throws for obj. */
    public static RuntimeException encodeFailure(Object obj) {
        return new IllegalStateException("No encoder for " + (obj == null ? null : obj.getClass().getName()));
    }
}
