/*
 * Small UTF-8 text files in the files directory: .version markers next to bundled assets and the
 * last-session.json snapshot. read trims the text, so a trailing newline does not break a compare.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class VersionFileStore {
    private VersionFileStore() {}

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The trimmed text of file, or "" when it cannot be read. */
    public static String read(File file) {
        try {
            return readText(file).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
