/*
 * Singleton FieldEncoder whose class initialization builds three tagged field descriptors and
 * discards the returned values. Its encode method writes nothing and always throws.
 */
package app.core;

import encoders.FieldEncoder;
import encoding.EncoderSupport;

public final class SchemaRegistrarAlpha implements FieldEncoder {
    /**
     * This is set during class initialization, before the static block below runs, so the first
     * use of INSTANCE also builds the descriptors.
     */
    public static final SchemaRegistrarAlpha INSTANCE = new SchemaRegistrarAlpha();

    // Builds the descriptors for field tags 1 to 3.
    static {
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(1, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(2, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(3, NumberEncoding.DEFAULT)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        // Every call fails with the exception built from obj; obj2 is ignored.
        throw EncoderSupport.encodeFailure(obj);
    }
}
