/*
 * Robolectric tests for the one-tap connect paths: QuickConnectActivity, the WillStatusWidget
 * home-screen widget with its toggle receiver, and MainActivity's islandPreview channel method.
 * Each test drives the code through Robolectric shadows (the VPN consent result, widget size
 * options, broadcasts and the main looper clock). It then checks the service intents started, the
 * texts and colours drawn, and the stored preferences. Setup and teardown reset the static service
 * state and the widget state cache that all tests share. Setup also writes a saved session whose
 * server the quick-connect start intent must carry.
 */
package space.quadavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.bridge.ServiceState;
import app.bridge.VpnState;
import app.bridge.WidgetUpdater;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class WidgetQuickConnectTest {
    /**
     * The test application, whose files dir holds the saved session and whose preferences hold the
     * widget's blocked-start flag checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void saveSession() throws Exception {
        // Static state outlives a single test, so each test starts from STOPPED with no cached
        // widget states from an earlier one.
        QuadaVioService.currentState = new ServiceState(VpnState.STOPPED, null, 0, null);
        WidgetUpdater.lastStates.clear();
        // The saved session that quick connect reads; its server "s1" is what the direct start
        // intent is expected to carry.
        Files.write(new File(app.getFilesDir(), "last-session.json").toPath(),
                "{\"config\":\"{}\",\"server\":\"s1\"}".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void resetState() {
        QuadaVioService.currentState = new ServiceState(VpnState.STOPPED, null, 0, null);
        WidgetUpdater.lastStates.clear();
    }

    /**
     * Both helpers assume the view with this id exists and is a TextView; a missing view throws
     * here rather than failing an assertion.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int color(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void quickConnectAsksConsentThenStartsOrStartsAtOnce() {
        ActivityController<QuickConnectActivity> asking = Robolectric.buildActivity(QuickConnectActivity.class).setup();
        ShadowActivity shadow = shadowOf(asking.get());
        // With Robolectric's default prepare result the activity has to ask for VPN consent first,
        // so an activity-for-result is pending and no service has started yet.
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        assertEquals(7401, consent.requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        // Pausing, delivering the result and resuming follows the order a real consent dialog
        // gives; an OK result should start the service and finish the activity.
        asking.pause();
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, null);
        asking.resume();
        assertEquals("space.quadavio.client.START", shadowOf(app).getNextStartedService().getAction());
        assertTrue(asking.get().isFinishing());

        // A null prepare result means consent is already granted, so the second activity skips the
        // dialog and starts the service straight away.
        ShadowVpnService.setPrepareResult(null);
        QuickConnectActivity direct = Robolectric.buildActivity(QuickConnectActivity.class).setup().get();
        assertNull(shadowOf(direct).getNextStartedActivityForResult());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("space.quadavio.client.START", start.getAction());
        assertEquals("s1", start.getStringExtra("server"));
        assertTrue(direct.isFinishing());
    }

    @Test
    public void widgetDrawsStatusTextAndColoursPerSizeAndState() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The widget is drawn from the static QuadaVioService.currentState on each redraw.
        int id = shadowOf(manager).createWidget(WillStatusWidget.class, R.layout.will_widget);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the emulated clock starts near 0 ms after boot
        // A start time 60 s in the past gives a running connection with a visible timer; the
        // padded server name is expected to be trimmed and its inner spaces collapsed to "de 1".
        QuadaVioService.currentState = new ServiceState(VpnState.RUNNING, "  de   1 ", System.currentTimeMillis() - 60000, null);
        Bundle wide = new Bundle();
        wide.putInt("appWidgetMinWidth", 200);
        wide.putInt("appWidgetMaxHeight", 80);
        // Changing the options triggers a redraw; min width 200 with max height 80 picks the
        // layout that shows the server line, status, timer and on icon.
        manager.updateAppWidgetOptions(id, wide);
        View view = shadowOf(manager).getViewFor(id);
        assertEquals("Connected", text(view, R.id.widget_status));
        assertEquals(0xFFFFFFFF, color(view, R.id.widget_status));
        assertEquals("de 1", text(view, R.id.widget_server));
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_timer).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_icon_on).getVisibility());

        QuadaVioService.currentState = new ServiceState(VpnState.STOPPED, null, 0, null);
        Bundle tall = new Bundle();
        tall.putInt("appWidgetMaxHeight", 120);
        // Max height 120 with no width keeps the server line, which reads as a connect hint in
        // muted colours while stopped, with timer and on icon gone.
        manager.updateAppWidgetOptions(id, tall);
        view = shadowOf(manager).getViewFor(id);
        assertEquals("Disconnected", text(view, R.id.widget_status));
        assertEquals(0xFFE6E8EB, color(view, R.id.widget_status));
        assertEquals("Tap to connect", text(view, R.id.widget_server));
        assertEquals(0xFF9AA1AB, color(view, R.id.widget_server));
        assertEquals(View.GONE, view.findViewById(R.id.widget_timer).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widget_icon_on).getVisibility());

        QuadaVioService.currentState = new ServiceState(VpnState.ERROR, "s1", 0, "x");
        Bundle narrow = new Bundle();
        narrow.putInt("appWidgetMinWidth", 100);
        narrow.putInt("appWidgetMaxHeight", 80);
        // Min width 100 picks the narrow layout, which has no server view at all, so findViewById
        // gives null.
        manager.updateAppWidgetOptions(id, narrow);
        view = shadowOf(manager).getViewFor(id);
        assertEquals("Error", text(view, R.id.widget_status));
        assertEquals(0xFFE6E8EB, color(view, R.id.widget_status));
        assertNull(view.findViewById(R.id.widget_server));
    }

    @Test
    public void widgetTapStartsWhenStoppedChecksAfterTwoSecondsAndStopsWhenOn() {
        ShadowVpnService.setPrepareResult(null);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(WillStatusWidget.class, R.layout.will_widget);
        // The same tap intent is reused for both toggles; the receiver chooses start or stop from
        // the current service state.
        Intent tap = new Intent(app, WillWidgetToggleReceiver.class)
                .setAction(WillWidgetToggleReceiver.ACTION_TOGGLE).putExtra("will_widget_toggle", true);
        app.sendBroadcast(tap);
        // Idling runs the queued broadcast; the widget shows "Connecting…" at once, before any
        // state change, and no blocked flag is stored yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("space.quadavio.client.START", shadowOf(app).getNextStartedService().getAction());
        assertEquals("Connecting…", text(shadowOf(manager).getViewFor(id), R.id.widget_status));
        assertNull(app.getSharedPreferences("will_widget", 0).getString("direct_start_blocked_on", null));

        // The service never left STOPPED, so the 2 s check marks this build and redraws the live state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the 2 s check saw no state change, the build fingerprint is stored under this key
        // and the widget falls back to the live "Disconnected".
        assertEquals(Build.FINGERPRINT, app.getSharedPreferences("will_widget", 0).getString("direct_start_blocked_on", null));
        assertEquals("Disconnected", text(shadowOf(manager).getViewFor(id), R.id.widget_status));

        // With the service RUNNING, a tap sends STOP tagged as coming from the widget and draws
        // "Disconnecting…".
        QuadaVioService.currentState = new ServiceState(VpnState.RUNNING, null, 0, null);
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("space.quadavio.client.STOP", stop.getAction());
        assertEquals("widget", stop.getStringExtra("from"));
        assertEquals("Disconnecting…", text(shadowOf(manager).getViewFor(id), R.id.widget_status));
    }

    @Test
    public void islandPreviewRepliesLocalizedTexts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The channel helper from MainActivityChannelsTest calls "islandPreview" on the "main"
        // channel; the reply is a map keyed by language code.
        Map<?, ?> reply = (Map<?, ?>) MainActivityChannelsTest.call(activity, "main", "islandPreview", Map.of("language", "ru"));
        assertEquals(Map.of("title", "🇩🇪→🇷🇺", "text", "Подключено · ↓ 760 KiB/s ↑ 98 KiB/s", "short", "42 ms"), reply.get("ru"));
    }
}
