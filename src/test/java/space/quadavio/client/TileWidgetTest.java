/*
 * Checks the quick-settings tile and the widget theme setting. The tile reads the state that
 * ProfileHelper.notifyStateChanged publishes and toggles the service from it, starting the session
 * saved in last-session.json. The widget test stores theme colours through the main channel into
 * "will_widget" prefs.
 */
package space.quadavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.service.quicksettings.Tile;
import app.bridge.ServiceState;
import app.bridge.VpnState;
import app.profile.ProfileHelper;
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
    public void tileClickTogglesTheVpnAndTheTileShowsTheState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.nio.file.Files.write(new java.io.File(app.getFilesDir(), "last-session.json").toPath(),
                "{\"config\":\"{}\",\"server\":\"s1\"}".getBytes("UTF-8"));
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        VpnTileService tile = Robolectric.buildService(VpnTileService.class).create().get();
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        tile.onClick();
        ShadowLooper.idleMainLooper();
        assertEquals("space.quadavio.client.START", shadowOf(app).getNextStartedService().getAction());
        ProfileHelper.notifyStateChanged(new ServiceState(VpnState.RUNNING, "s1", 1, null));
        ShadowLooper.idleMainLooper();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertEquals("space.quadavio.client.STOP", shadowOf(app).getNextStartedService().getAction());
        ProfileHelper.notifyStateChanged(new ServiceState(VpnState.STOPPED, null, 0, null));
    }

    @Test
    public void widgetThemeIsStoredInPrefs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityChannelsTest.call(activity, "main", "widgetTheme", Map.of("on_bg", 123, "nope", 5));
        assertEquals(123, activity.getSharedPreferences("will_widget", 0).getInt("theme_on_bg", 0));
        assertTrue(!activity.getSharedPreferences("will_widget", 0).contains("theme_nope"));
    }
}
