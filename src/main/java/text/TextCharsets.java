package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset used to read and write text, UTF-8 as in Kotlin's Charsets.UTF_8. */
public final class TextCharsets {
    public static final Charset charset = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
