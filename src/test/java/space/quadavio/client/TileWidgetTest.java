package space.quadavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TileWidgetTest {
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
        MainActivityChannelsTest.call(activity, "main", "widgetTheme", Map.of("on_bg", 123, "nope", 5));
        assertEquals(123, activity.getSharedPreferences("will_widget", 0).getInt("theme_on_bg", 0));
        assertTrue(!activity.getSharedPreferences("will_widget", 0).contains("theme_nope"));
    }
}
