package text;

import java.util.ArrayList;
import java.util.List;

/** Kotlin-style trim and split for Java callers. */
public final class TextOps {
    private TextOps() {
    }

    /** Whitespace as Kotlin sees it: Java whitespace plus the space separators such as no-break space. */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length() - 1;
        while (start <= end && isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end >= start && isWhitespace(text.charAt(end))) {
            end--;
        }
        return text.subSequence(start, end + 1);
    }

    /**
     * Splits text at every one of the delimiter characters. Neighbouring delimiters give empty
     * parts, which are kept, so "a  b" split at ' ' gives "a", "" and "b".
     */
    public static List split(String text, char[] delimiters) {
        ArrayList parts = new ArrayList();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            for (char delimiter : delimiters) {
                if (c == delimiter) {
                    parts.add(text.substring(start, i));
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
