/*
 * Stand-in for the obfuscated camera characteristics holder: whether the camera reports the
 * capability that SUPPORT_FLAG stands for.
 */
package config;

public final class CharacteristicsHolder {
    public static final QuirkFlag SUPPORT_FLAG = new QuirkFlag();

    public final boolean supported;

    public CharacteristicsHolder(boolean supported) {
        this.supported = supported;
    }
}
