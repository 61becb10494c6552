/*
 * Stand-in for the obfuscated Firebase encoders ObjectEncoder interface that the bundled
 * SchemaRegistrar* encoders implement; not served by any registry under this name.
 */
package encoders;

public interface FieldEncoder {
    void encode(Object obj, Object context);
}
