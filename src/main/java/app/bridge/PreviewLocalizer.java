/*
 * Texts of the connected-state notification ("island") in each app language, for the settings
 * preview: the title is the route, the text the state with the speeds, the short label the ping.
 */
package app.bridge;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import space.quadavio.client.QuadaVioService;

public final class PreviewLocalizer {
    public static final List<String> languages = List.of("ru", "en");

    /** The preview in language: title, text and short label for a running tunnel. */
    public static Map<String, String> preview(String language, String route, int pingMs, long rxBytesPerSecond, long txBytesPerSecond) {
        String connected = "ru".equals(language) ? "Подключено" : "Connected";
        Map<String, String> preview = new LinkedHashMap<>();
        preview.put("title", route);
        preview.put("text", connected + " · ↓ " + QuadaVioService.formatKilobytes(rxBytesPerSecond / 1024) + "/s ↑ " + QuadaVioService.formatKilobytes(txBytesPerSecond / 1024) + "/s");
        preview.put("short", pingMs + " ms");
        return preview;
    }
}
