/*
 * Stand-in for the obfuscated capability flag checked against a camera's characteristics.
 */
package config;

public final class QuirkFlag {
    public static boolean isEnabled(CharacteristicsHolder characteristics) {
        return characteristics != null && characteristics.supported;
    }
}
