/*
 * The saved connection profile: the last session that QuadaVioService wrote to
 * filesDir/last-session.json. Widget, tile, quick connect and the boot and pause receivers start
 * the VPN from it without the app.
 */
package app.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

public final class AppSettings {
    private AppSettings() {}

    public static File sessionFile(Context context) {
        return new File(context.getFilesDir(), "last-session.json");
    }

    /** The saved session, or null when it is missing, unreadable or has no config. */
    public static JSONObject savedProfile(Context context) {
        try {
            JSONObject session = new JSONObject(VersionFileStore.readText(sessionFile(context)));
            String config = session.optString("config", "");
            return config.trim().isEmpty() ? null : session;
        } catch (Exception e) {
            return null;
        }
    }

    /** Server name of the saved session, shown while the service itself reports none. */
    public static String fallbackServer(Context context) {
        JSONObject session = savedProfile(context);
        if (session == null || session.isNull("server")) {
            return null;
        }
        String server = session.optString("server", "");
        return server.isEmpty() ? null : server;
    }
}
