/*
 * Factory function that builds an OtaDeflater from a compression level and a nowrap flag and adds
 * each one it creates to the list passed in.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.function.BiFunction;

import space.quadavio.client.OtaDeflater;
import util.Checks;

public final class OtaDeflaterFactory implements BiFunction {
    public final ArrayList deflaters;

    public OtaDeflaterFactory(ArrayList deflaters) {
        this.deflaters = deflaters;
    }

    // Creates a deflater and keeps track of it in the shared list
    @Override
    public final Object apply(Object obj, Object obj2) {
        Integer level = (Integer) obj;
        Boolean nowrap = (Boolean) obj2;
        // Both arguments are unboxed below, so they are checked for null before use.
        Checks.requireNotNull(level);
        Checks.requireNotNull(nowrap);
        OtaDeflater otaDeflater = new OtaDeflater(level, nowrap);
        // The list is the caller's own reference, so the caller sees every deflater made; this
        // code adds one per call and never removes any.
        this.deflaters.add(otaDeflater);
        return otaDeflater;
    }
}
