package space.quadavio.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.bridge.VpnState;
import app.bridge.ServiceState;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuadaVioServiceTest {
    @Test
    public void anEmptyConfigIsRefused() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuadaVioService.class)
                .setAction("space.quadavio.client.START").putExtra("config", " ").putExtra("server", "s1");
        Robolectric.buildService(QuadaVioService.class, start).create().startCommand(0, 1);
        assertEquals(VpnState.ERROR, QuadaVioService.currentState.status);
    }

    @Test
    public void stateShowsTheSessionCheckOnlyWhileStartingOrRunning() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.nio.file.Files.write(new java.io.File(activity.getFilesDir(), "last-session.json").toPath(),
                "{\"config\":\"{}\",\"check\":\"c1\"}".getBytes("UTF-8"));
        Map<?, ?> starting = activity.statusMap(new ServiceState(VpnState.STARTING, "s1", 0, null));
        assertEquals("starting", starting.get("status"));
        assertEquals("c1", starting.get("check"));
        assertEquals(null, activity.statusMap(new ServiceState(VpnState.ERROR, "s1", 0, "x")).get("check"));
    }
}
