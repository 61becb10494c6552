/*
 * Start intents rebuilt from the saved session (AppSettings.savedProfile), for starts that happen
 * without the app: tile, widget, quick connect, boot and pause resume.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppSettings;
import app.profile.ServiceStarter;
import space.quadavio.client.QuadaVioService;

public final class ServiceIntents {
    private ServiceIntents() {}

    /** A START intent with the saved session's extras, or null when no session is saved. */
    public static Intent buildStartIntent(Context context) {
        JSONObject session = AppSettings.savedProfile(context);
        if (session == null) {
            return null;
        }
        JSONArray apps = session.optJSONArray("splitApps");
        String[] splitApps = new String[apps != null ? apps.length() : 0];
        for (int i = 0; i < splitApps.length; i++) {
            splitApps[i] = apps.optString(i);
        }
        return new Intent(context, QuadaVioService.class).setAction("space.quadavio.client.START")
                .putExtra("config", session.optString("config"))
                .putExtra("server", session.isNull("server") ? null : session.optString("server"))
                .putExtra("splitMode", session.optString("splitMode", "off"))
                .putExtra("splitApps", splitApps)
                .putExtra("killSwitch", session.optBoolean("killSwitch", false))
                .putExtra("keepAwake", session.optBoolean("keepAwake", false))
                .putExtra("mtu", session.optInt("mtu", 9000))
                .putExtra("notifSpeed", session.optBoolean("notifSpeed", true))
                .putExtra("notifTime", session.optBoolean("notifTime", true))
                .putExtra("pingMs", session.optInt("pingMs", -1))
                .putExtra("check", session.isNull("check") ? null : session.optString("check"))
                .putExtra("from", "saved session");
    }

    /**
     * Starts the service from the saved session when that needs no window: a session is saved and
     * VPN consent is granted. Returns whether the start was sent.
     */
    public static boolean startIfReady(Context context) {
        Intent start = buildStartIntent(context);
        if (start == null || VpnService.prepare(context) != null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceStarter.startForegroundServiceFromReceiver(context, start);
        } else {
            context.startService(start);
        }
        return true;
    }
}
