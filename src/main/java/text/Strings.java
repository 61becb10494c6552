package text;

/** Small string builders and tests used by generated toString methods and key lookups. */
public final class Strings {
    private Strings() {
    }

    /** The key formed by putting prefix in front of name. */
    public static String prefixKey(String prefix, String name) {
        return prefix + name;
    }

    /** Appends the last value and the closing text, then returns the builder's contents. */
    public static String closeWith(StringBuilder builder, Object value, String close) {
        builder.append(value);
        builder.append(close);
        return builder.toString();
    }

    /** True when text is empty or holds only whitespace characters. */
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!TextOps.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
