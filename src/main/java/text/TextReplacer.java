package text;

/** Kotlin-style replace and startsWith for Java callers. */
public final class TextReplacer {
    private TextReplacer() {
    }

    /** text with every occurrence of target, matched case-sensitively, replaced by replacement. */
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.startsWith(prefix);
        }
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
