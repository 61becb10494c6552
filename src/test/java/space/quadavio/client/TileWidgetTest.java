package space.quadavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import reply.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class TileWidgetTest {
    static final class Reply implements ResultCallback {
        final List<Object> seen = new ArrayList<>();
        public void success(Object result) { seen.add(result); }
        public void error(String code, String message, Object details) { seen.add("error:" + code); }
        public void notImplemented() { seen.add("notImplemented"); }
        Object await() {
            for (int i = 0; i < 200 && seen.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
            assertEquals(1, seen.size());
            return seen.get(0);
        }
    }

    @Test
    public void tileClickWhileIdleStartsOrOpensConnectFlow() {
        Application app = RuntimeEnvironment.getApplication();
        VpnTileService tile = Robolectric.buildService(VpnTileService.class).create().get();
        tile.onStartListening();
        assertNotNull(tile.getQsTile());
        tile.onClick();
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertTrue(service != null || activity != null);
    }

    @Test
    public void widgetThemeIsStoredInPrefs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Reply reply = new Reply();
        activity.channels.get("space.quadavio.client/main").call("widgetTheme", Map.of("on_bg", 123, "nope", 5), reply);
        reply.await();
        assertEquals(123, activity.getSharedPreferences("will_widget", 0).getInt("theme_on_bg", 0));
        assertTrue(!activity.getSharedPreferences("will_widget", 0).contains("theme_nope"));
    }
}
