/*
 * Renders the home-screen status widget from the tunnel service's live state. updateAll finds each
 * widget of the WillStatusWidget provider and calls updateWidget for it. That method reads
 * currentState, applies an optional status override and picks a size from the widget's options. It
 * redraws through buildViews only when the size and state differ from what it last drew.
 * buildViews themes colors by on or off state, sends a tap either to a quick-connect activity or
 * to a toggle broadcast, and runs a timer while connected. lastStates and the two cached timer
 * fields are static and shared by all widgets.
 */
package app.bridge;

import app.core.AppSettings;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import app.core.ResultCompat;
import kotlin.ResultKt;
import kotlin.Unit;

import text.TextOps;
import kotlin.NoWhenBranchMatchedException;
import app.pairs.KeyValue;
import collections.ArrayUtils;
import space.quadavio.client.QuickConnectActivity;
import space.quadavio.client.QuadaVioService;
import space.quadavio.client.WillWidgetToggleReceiver;
import util.Checks;

public final class WidgetUpdater {
    public static final WidgetUpdater INSTANCE = new WidgetUpdater();
    /**
     * Twelve theme color names, each in the on or off prefix plus name form that
     * ThemeColorResolver builds from the six names buildViews requests.
     */
    public static final List themeKeys = ArrayUtils.listOf(new String[]{"off_bg", "off_fg", "off_fg2", "off_badge_bg", "off_badge_fg", "off_decor", "on_bg", "on_fg", "on_fg2", "on_badge_bg", "on_badge_fg", "on_decor"});
    /**
     * Statuses drawn with the on colors and the connected icon. When the live status is one of
     * these, a tap goes straight to the toggle broadcast.
     */
    public static final Set connectedStates = ArrayUtils.setOf(new String[]{"connected", "running", "connecting", "starting"});
    /**
     * Maps each widget id to the size and state pair it was last drawn with. It is written only
     * inside the synchronized updateWidget.
     */
    public static final LinkedHashMap lastStates = new LinkedHashMap();
    /**
     * Holds the start time and matching elapsedRealtime base from the last conversion in
     * currentState, so repeated calls for one start time return an identical base.
     */
    public static long cachedConnectedAt;
    public static long cachedElapsedBase;

    public static RemoteViews buildViews(Context wc, WidgetSize wsize, WidgetState st) {
        String status = st.status;
        String pkg = wc.getPackageName();
        int layout;
        switch (wsize) {
            case NARROW:
                layout = 2131427453;
                break;
            case WIDE:
                layout = 2131427452;
                break;
            case TALL:
                layout = 2131427454;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        RemoteViews rv = new RemoteViews(pkg, layout);
        // Membership picks the on or off color prefix and fallback resources; a disconnecting or
        // error widget therefore uses the off colors.
        boolean connected = connectedStates.contains(status);
        String prefix = connected ? "on" : "off";
        ThemeColorResolver cr = new ThemeColorResolver(wc, prefix);
        int bg = ((Number) cr.resolve("bg", connected ? 2131034742 : 2131034738)).intValue();
        int fg = ((Number) cr.resolve("fg", connected ? 2131034744 : 2131034740)).intValue();
        int fg2 = ((Number) cr.resolve("fg2", connected ? 2131034745 : 2131034741)).intValue();
        int badgeBg = ((Number) cr.resolve("badge_bg", connected ? 2131034736 : 2131034734)).intValue();
        int badgeFg = ((Number) cr.resolve("badge_fg", connected ? 2131034737 : 2131034735)).intValue();
        int decor = ((Number) cr.resolve("decor", connected ? 2131034743 : 2131034739)).intValue();
        int statusRes;
        // currentState yields connected, connecting, disconnecting, error or disconnected, while
        // an override may also pass starting or running. starting and running reuse the texts of
        // connecting and connected, and disconnected falls to the default text.
        switch (status) {
            case "connecting":
                statusRes = 2131689662;
                break;
            case "connected":
                statusRes = 2131689661;
                break;
            case "error":
                statusRes = 2131689665;
                break;
            case "disconnecting":
                statusRes = 2131689664;
                break;
            case "starting":
                statusRes = 2131689662;
                break;
            case "running":
                statusRes = 2131689661;
                break;
            default:
                statusRes = 2131689663;
                break;
        }
        String statusText = wc.getString(statusRes);
        Checks.requireExpression("getString(...)", statusText);
        PendingIntent tap;
        // Open the app when the widget cannot start the tunnel directly
        boolean needsApp = !connectedStates.contains(currentState(wc).status);
        // Checks the live service state, not st, which may carry an override. The app is needed
        // only when the tunnel is not already on or coming up and at least one of these holds: no
        // profile is saved, VpnService.prepare reports that user consent is still required, or
        // direct start was marked blocked on this exact build.
        if (needsApp) {
            if (AppSettings.savedProfile(wc) == null) {
                needsApp = true;
            } else if (VpnService.prepare(wc) != null) {
                needsApp = true;
            } else {
                // The value comes from markDirectStartBlocked. Because it is compared with the
                // current fingerprint, a system update lifts the block without clearing the stored
                // value.
                String buggyOn = wc.getSharedPreferences("will_widget", Context.MODE_PRIVATE).getString("direct_start_blocked_on", null);
                needsApp = Checks.areEqual(buggyOn, Build.FINGERPRINT);
            }
        }
        if (needsApp) {
            Intent ti = new Intent(wc, QuickConnectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("will_widget_toggle", true);
            Checks.requireExpression("putExtra(...)", ti);
            tap = PendingIntent.getActivity(wc, 1002, ti, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Checks.requireExpression("getActivity(...)", tap);
        } else {
            Intent ti = new Intent(wc, WillWidgetToggleReceiver.class).setAction("space.quadavio.client.WIDGET_TOGGLE");
            Checks.requireExpression("setAction(...)", ti);
            tap = PendingIntent.getBroadcast(wc, 1003, ti, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Checks.requireExpression("getBroadcast(...)", tap);
        }
        rv.setOnClickPendingIntent(2131231181, tap);
        rv.setInt(2131231178, "setColorFilter", bg);
        // The OR sets the top byte, making the decor tint fully opaque; the original alpha byte, 0
        // to 255, is kept separately and drives image alpha instead.
        int decorOpaque = decor | -16777216;
        int decorAlpha = decor >>> 24;
        rv.setInt(2131231179, "setColorFilter", decorOpaque);
        // Example: decor alpha 64 gives 192, which is capped at 190 for the logo, while the loop
        // below gives the icons 128, under their cap of 150. The logo cap applies from alpha 64
        // up, the icon cap from 76 up.
        int logoAlpha = decorAlpha * 3;
        rv.setInt(2131231179, "setImageAlpha", logoAlpha > 190 ? 190 : logoAlpha);
        rv.setViewVisibility(2131231188, connected ? View.VISIBLE : View.GONE);
        rv.setViewVisibility(2131231187, connected ? View.GONE : View.VISIBLE);
        for (int id : new int[]{2131231185, 2131231186, 2131231187}) {
            rv.setInt(id, "setColorFilter", decorOpaque);
            int alpha = decorAlpha * 2;
            rv.setInt(id, "setImageAlpha", alpha > 150 ? 150 : alpha);
        }
        rv.setImageViewResource(2131231177, 2131165430);
        rv.setInt(2131231177, "setColorFilter", badgeBg);
        rv.setInt(2131231180, "setColorFilter", badgeFg);
        rv.setTextViewText(2131231184, statusText);
        rv.setTextColor(2131231184, fg);
        // The timer runs only for connected or running, so connecting shows none even when a start
        // time exists. connectedAt is already an elapsedRealtime base, as setChronometer expects;
        // a base 60000 ms in the past displays 1:00.
        boolean isLive = status.equals("connected") || status.equals("running");
        long timerBase = isLive ? st.connectedAt : 0;
        if (timerBase > 0) {
            rv.setChronometer(2131231183, timerBase, null, true);
            rv.setTextColor(2131231183, fg2);
            rv.setViewVisibility(2131231183, View.VISIBLE);
        } else {
            rv.setChronometer(2131231183, android.os.SystemClock.elapsedRealtime(), null, false);
            rv.setViewVisibility(2131231183, View.GONE);
        }
        // NARROW gets no subtitle. The other sizes show the server name in an on status, falling
        // back to will, and a fixed string resource otherwise.
        if (wsize != WidgetSize.NARROW) {
            String subText;
            if (connected) {
                subText = st.server;
                if (subText == null) {
                    subText = "will";
                }
            } else {
                subText = wc.getString(2131689666);
                Checks.requireExpression("getString(...)", subText);
            }
            rv.setTextViewText(2131231182, subText);
            rv.setTextColor(2131231182, fg2);
        }
        return rv;
    }

    /**
     * Converts the service's static currentState into widget form: a status string, a timer base
     * that is 0 without a start time, and a whitespace-normalized server name or null.
     */
    public static WidgetState currentState(Context context) {
        ServiceState cur = QuadaVioService.currentState;
        String status = switch (cur.status) {
            case RUNNING -> "connected";
            case STARTING -> "connecting";
            case STOPPING -> "disconnecting";
            case ERROR -> "error";
            case STOPPED -> "disconnected";
            default -> throw new NoWhenBranchMatchedException();
        };
        long since = cur.since;
        long base;
        // Convert the wall-clock start time to an elapsedRealtime base, cached per start time
        if (since <= 0) {
            base = 0;
        } else if (since == cachedConnectedAt) {
            base = cachedElapsedBase;
        } else {
            // Example: a start 60000 ms ago with elapsedRealtime at 500000 gives base 440000. The
            // cache matters because two clock reads taken at different moments can shift the base
            // by a millisecond. That would make each WidgetState unequal and defeat the redraw
            // skip in updateWidget.
            base = android.os.SystemClock.elapsedRealtime() - (java.lang.System.currentTimeMillis() - cur.since);
            cachedConnectedAt = cur.since;
            cachedElapsedBase = base;
        }
        String srv = cur.server;
        if (srv == null) srv = AppSettings.fallbackServer(context);
        String serverText = null;
        if (srv != null) {
            // Runs of whitespace collapse to one space and the ends are trimmed, so "  de   1 "
            // becomes "de 1"; a blank name ends up as null.
            Pattern compile = Pattern.compile("\\s+");
            Checks.requireExpression("compile(...)", compile);
            String replaceAll = compile.matcher(srv).replaceAll(" ");
            Checks.requireExpression("replaceAll(...)", replaceAll);
            String sTrim = TextOps.trim(replaceAll).toString();
            if (sTrim != null && sTrim.length() > 0) serverText = sTrim;
        }
        return new WidgetState(status, base, serverText);
    }

    /**
     * Marks the current system build as one where a direct start is blocked. From then on,
     * buildViews sends taps through QuickConnectActivity on that build whenever the tunnel is off.
     */
    public static void markDirectStartBlocked(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("will_widget", Context.MODE_PRIVATE);
        prefs.edit().putString("direct_start_blocked_on", Build.FINGERPRINT).apply();
    }

    // Bit 2 of changeFlags drops statusHint, bit 4 turns off the forced redraw
    public static void updateAll(int changeFlags, Context context, String statusHint) {
        // Example: flags 6 drop the hint and allow unchanged widgets to be skipped, while flags 0
        // pass the hint and redraw every widget.
        String statusOpt = (changeFlags & 2) != 0 ? null : statusHint;
        boolean forceUpdate = (changeFlags & 4) == 0;
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // With no manager, or when the id lookup below fails, nothing is redrawn and no error is
        // raised.
        if (mgr == null) return;
        Object rIds;
        try {
            ComponentName cn = new ComponentName(context, space.quadavio.client.WillStatusWidget.class);
            rIds = ResultCompat.constructor_impl(mgr.getAppWidgetIds(cn));
        } catch (Throwable e) {
            rIds = ResultCompat.constructor_impl(ResultKt.createFailure(e));
        }
        if (ResultCompat.isFailure_impl(rIds)) rIds = null;
        int[] ids = (int[]) rIds;
        if (ids == null) return;
        for (int i : ids) {
            INSTANCE.updateWidget(context, mgr, i, statusOpt, forceUpdate);
        }
    }

    /**
     * Synchronized on the instance, so concurrent calls cannot interleave their reads and writes
     * of lastStates. Any exception, including one from buildViews, is logged under WillWidget and
     * not rethrown.
     */
    public final synchronized void updateWidget(Context context, AppWidgetManager manager, int widgetId, String statusOverride, boolean forceUpdate) {
        Object result;
        try {
            WidgetState st = currentState(context);
            if (statusOverride != null) {
                st = new WidgetState(statusOverride, st.connectedAt, st.server);
            }
            android.os.Bundle opts = manager.getAppWidgetOptions(widgetId);
            int w = opts.getInt("appWidgetMinWidth", 0);
            int h = opts.getInt("appWidgetMaxHeight", 0);
            WidgetSize wsize;
            // Height wins over width. A maxHeight of 110 or more gives TALL; otherwise a minWidth
            // from 1 to 149 gives NARROW, and anything else, including a missing width of 0, gives
            // WIDE. For example, 100 by 80 is NARROW.
            if (h >= 110) {
                wsize = WidgetSize.TALL;
            } else if (1 <= w && w < 150) {
                wsize = WidgetSize.NARROW;
            } else {
                wsize = WidgetSize.WIDE;
            }
            // The size is part of the key, so resizing a widget forces a redraw even when the
            // state has not changed.
            KeyValue key = new KeyValue(wsize, st);
            // Skip the redraw when nothing changed since the last update of this widget
            if (forceUpdate || !Checks.areEqual(lastStates.get(widgetId), key)) {
                manager.updateAppWidget(widgetId, buildViews(context, wsize, st));
                // The key is stored only after a successful updateAppWidget, so a failed draw is
                // tried again on the next call.
                lastStates.put(widgetId, key);
            }
            result = ResultCompat.constructor_impl(Unit.INSTANCE);
        } catch (Throwable t) {
            result = ResultCompat.constructor_impl(ResultKt.createFailure(t));
        }
        Throwable ex = ResultCompat.exceptionOrNull_impl(result);
        if (ex != null) {
            AppLogger.INSTANCE.log("WillWidget", "update failed: " + ex, null);
        }
    }
}
