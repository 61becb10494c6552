/*
 * TagAnnotation value for one field: its tag number and integer encoding.
 */
package app.core;

public final class TagValue implements TagAnnotation {
    private final int tag;
    private final NumberEncoding intEncoding;

    public TagValue(int tag, NumberEncoding intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public int tag() {
        return this.tag;
    }

    @Override
    public NumberEncoding intEncoding() {
        return this.intEncoding;
    }
}
