package app.text;

/** Kotlin's String.startsWith(prefix, ignoreCase). */
public final class Prefixes {
    private Prefixes() {
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return ignoreCase ? s.regionMatches(true, 0, prefix, 0, prefix.length()) : s.startsWith(prefix);
    }
}
