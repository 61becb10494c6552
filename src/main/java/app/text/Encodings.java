package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Charsets, like Kotlin's Charsets. */
public final class Encodings {
    public static final Charset utf8 = StandardCharsets.UTF_8;

    private Encodings() {
    }
}
