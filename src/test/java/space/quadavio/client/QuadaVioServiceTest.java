package space.quadavio.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.bridge.VpnState;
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
}
