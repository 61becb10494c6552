/*
 * Singleton FieldEncoder whose class initialization builds four tagged field descriptors, all with
 * the default number encoding, and discards the results. Its encode method performs no encoding
 * and always throws.
 */
package app.core;

import encoders.FieldEncoder;
import encoding.EncoderSupport;

public final class SchemaRegistrarDelta implements FieldEncoder {
    /**
     * This is created during class initialization ahead of the descriptor block, so the first
     * access to INSTANCE builds all four descriptors.
     */
    public static final SchemaRegistrarDelta INSTANCE = new SchemaRegistrarDelta();

    // Builds the descriptors for field tags 1 to 4.
    static {
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(1, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(2, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(3, NumberEncoding.DEFAULT)));
        EncoderSupport.buildDescriptor(EncoderSupport.withProperty(TagAnnotation.class, new TagValue(4, NumberEncoding.DEFAULT)));
    }

    @Override
    public void encode(Object obj, Object obj2) {
        // Every call throws the failure built from obj; obj2 is ignored.
        throw EncoderSupport.encodeFailure(obj);
    }
}
