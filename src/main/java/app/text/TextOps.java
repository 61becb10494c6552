package app.text;

/** Kotlin text helpers: trim (Kotlin whitespace) and substringAfter (whole string if absent). */
public final class TextOps {
    private TextOps() {
    }

    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length() - 1;
        while (start <= end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end >= start && Character.isWhitespace(text.charAt(end))) {
            end--;
        }
        return text.subSequence(start, end + 1);
    }

    public static String substringAfter(String text, char delimiter) {
        int index = text.indexOf(delimiter);
        return index == -1 ? text : text.substring(index + 1);
    }
}
