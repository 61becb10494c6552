/*
 * Singleton FieldEncoder whose class initialization builds three tagged field descriptors and
 * ignores what is returned. Its encode method never writes and always throws.
 */
package app.core;

import encoders.FieldEncoder;
import encoding.EncoderSupport;

public final class SchemaRegistrarGamma implements FieldEncoder {
    /**
     * This is assigned during class initialization before the static block runs, so touching
     * INSTANCE also builds the descriptors.
     */
    public static final SchemaRegistrarGamma INSTANCE = new SchemaRegistrarGamma();

    // Builds the descriptors for field tags 1 to 3.
    static {
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(1, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(2, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(3, NumberEncoding.DEFAULT)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        // This always throws the failure produced for obj; the second argument is unused.
        throw EncoderSupport.encodeFailure(obj);
    }
}
