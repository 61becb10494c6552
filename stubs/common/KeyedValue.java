/*
 * Stand-in for the obfuscated synchronized lazy value (Kotlin's lazy { }): the supplier runs on
 * the first getValue and its result is kept.
 */
package common;

import functions.Supplier;

public final class KeyedValue {
    private Supplier initializer;
    private Object value;

    public KeyedValue(Supplier initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
