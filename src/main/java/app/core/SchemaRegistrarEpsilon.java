/*
 * Singleton FieldEncoder whose class initialization builds three tagged field descriptors and
 * discards them. Its encode method writes nothing and always throws.
 */
package app.core;

import encoders.FieldEncoder;
import encoding.EncoderSupport;

public final class SchemaRegistrarEpsilon implements FieldEncoder {
    /**
     * This is set during class initialization before the static block runs, so using INSTANCE
     * triggers descriptor building.
     */
    public static final SchemaRegistrarEpsilon INSTANCE = new SchemaRegistrarEpsilon();

    // Builds the descriptors for field tags 1 to 3.
    static {
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(1, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(2, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(3, NumberEncoding.DEFAULT)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        // This always throws the exception built from obj and never reads obj2.
        throw EncoderSupport.encodeFailure(obj);
    }
}
