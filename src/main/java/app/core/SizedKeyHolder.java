/*
 * SizedHolderBase subclass that adds nothing and passes its int to the base constructor.
 */
package app.core;

public final class SizedKeyHolder extends SizedHolderBase {
    public SizedKeyHolder(int initialCapacity) {
        super(initialCapacity);
    }
}
