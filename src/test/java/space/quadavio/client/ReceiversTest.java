/*
 * Covers the pause and boot receivers, which read the "resume_at" value in the "will_pause" prefs,
 * the "wanted" flag in "will_last_session" and the saved session in last-session.json. saveSession
 * writes that file with server s1. A resume with no saved session must keep the pause record and
 * start nothing, a cancel clears it, and boot starts the service only once the session is marked
 * as wanted.
 */
package space.quadavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * One application instance serves every test here, so prefs and files written in a test stay
     * visible to the receivers it calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void saveSession() throws Exception {
        Files.write(new File(app.getFilesDir(), "last-session.json").toPath(),
                "{\"config\":\"{}\",\"server\":\"s1\",\"check\":\"c1\"}".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void pauseResumeWithoutSessionKeepsTheSnapshotAndCancelDropsIt() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pause = app.getSharedPreferences("will_pause", 0);
        pause.edit().putLong("resume_at", 5L).commit();
        new VpnPauseReceiver().onReceive(app, new Intent("space.quadavio.client.PAUSE_RESUME"));
        assertEquals(5L, pause.getLong("resume_at", 0L));
        assertNull(shadowOf(app).getNextStartedService());
        new VpnPauseReceiver().onReceive(app, new Intent("space.quadavio.client.PAUSE_CANCEL"));
        assertEquals(0L, pause.getLong("resume_at", 0L));
    }

    @Test
    public void pauseResumeStartsTheSavedSession() throws Exception {
        saveSession();
        // Null prepare result: VPN consent already given, so the receiver may start the service
        // directly.
        ShadowVpnService.setPrepareResult(null);
        app.getSharedPreferences("will_pause", 0).edit().putLong("resume_at", 5L).commit();
        new VpnPauseReceiver().onReceive(app, new Intent("space.quadavio.client.PAUSE_RESUME"));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("space.quadavio.client.START", start.getAction());
        assertEquals("s1", start.getStringExtra("server"));
    }

    @Test
    public void bootRestartsOnlyAWantedSession() throws Exception {
        saveSession();
        ShadowVpnService.setPrepareResult(null);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        app.getSharedPreferences("will_last_session", 0).edit().putBoolean("wanted", true).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("space.quadavio.client.START", shadowOf(app).getNextStartedService().getAction());
    }
}
