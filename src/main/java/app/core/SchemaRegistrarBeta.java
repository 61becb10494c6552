/*
 * Singleton FieldEncoder whose class initialization builds two tagged field descriptors and
 * ignores the results. Its encode method always throws instead of writing.
 */
package app.core;

import encoders.FieldEncoder;
import encoding.EncoderSupport;

public final class SchemaRegistrarBeta implements FieldEncoder {
    /**
     * This is created during class initialization, just before the descriptor block runs.
     */
    public static final SchemaRegistrarBeta INSTANCE = new SchemaRegistrarBeta();

    // Builds the descriptors for field tags 1 and 2.
    static {
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(1, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(2, NumberEncoding.DEFAULT)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        // This always throws the failure built from obj; obj2 is never read.
        throw EncoderSupport.encodeFailure(obj);
    }
}
