package app.text;

/** Kotlin text helper: substringAfter (whole string if absent). */
public final class TextOps {
    private TextOps() {
    }

    public static String substringAfter(String text, char delimiter) {
        int index = text.indexOf(delimiter);
        return index == -1 ? text : text.substring(index + 1);
    }
}
