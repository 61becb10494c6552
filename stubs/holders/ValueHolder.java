/*
 * Stand-in for the obfuscated value holder that QuirkProvider kind 6 creates.
 */
package holders;

public final class ValueHolder {
    public final int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
