package app.text;

/** Kotlin-style substring helpers for Java callers. */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The part of text after the first occurrence of delimiter, or missing when text does not
     * contain it.
     */
    public static String substringAfter(String text, String delimiter, String missing) {
        int index = text.indexOf(delimiter);
        return index == -1 ? missing : text.substring(index + delimiter.length());
    }
}
