/*
 * Robolectric tests of MainActivity's "main" channel methods for logs, core start-up, asset
 * installation and process exits. Each goes through MainActivityChannelsTest.call on a freshly
 * set-up activity. Files are written straight into the activity's files directory to set up each
 * case, and the answers or the files are then compared.
 */
package space.quadavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static space.quadavio.client.MainActivityChannelsTest.call;

import android.app.ActivityManager;
import app.profile.ProfileHelper;
import com.shoesproxy.ShoesNative;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    MainActivity activity;
    File files;

    @Before
    public void setUp() {
        // The core state is static; each test gets a new files directory, so start from scratch.
        QuadaVioService.coreInitialized = false;
        QuadaVioService.coreLog = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        files = activity.getFilesDir();
    }

    /**
     * Reads the whole file as UTF-8 text.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void nativeLogReadsRolledThenCurrentAndClearDeletesBoth() throws Exception {
        Files.write(new File(files, "native.log.1").toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(files, "native.log").toPath(), "new\n".getBytes(StandardCharsets.UTF_8));
        // The rolled file's text comes first, then the current one's.
        assertEquals("old\nnew\n", call(activity, "main", "nativeLog", null));
        assertEquals(null, call(activity, "main", "clearNativeLog", null));
        assertFalse(new File(files, "native.log").exists());
        assertFalse(new File(files, "native.log.1").exists());
        // With both files gone the answer is an empty string, not null.
        assertEquals("", call(activity, "main", "nativeLog", null));
    }

    @Test
    public void coreLogIsRolledOnlyFromTwoMiB() throws Exception {
        // Before initCore there is no core log, and the answer is empty.
        assertEquals("", call(activity, "main", "coreLog", null));
        QuadaVioService.stateHub.initCore(activity);
        File log = new File(files, "core.log");
        File rolled = new File(files, "core.log.1");
        // The file holds a trailing newline that the answer leaves out.
        assertEquals("log opened, level info", call(activity, "main", "coreLog", null));
        try (RandomAccessFile out = new RandomAccessFile(log, "rw")) {
            // One byte below 2 MiB (2,097,152 bytes), so rotateCoreLog leaves the file in place.
            out.setLength(2097151L);
        }
        QuadaVioService.stateHub.rotateCoreLog(activity);
        assertFalse(rolled.exists());
        try (RandomAccessFile out = new RandomAccessFile(log, "rw")) {
            // Exactly 2 MiB triggers rotation. The whole file moves to core.log.1, and a new
            // core.log starts with the opening line.
            out.setLength(2097152L);
        }
        QuadaVioService.stateHub.rotateCoreLog(activity);
        assertEquals(2097152L, rolled.length());
        assertEquals("log opened, level info\n", read(log));
        // The answer joins the rolled and current logs, so it ends with the new file's opening
        // line.
        assertTrue(((String) call(activity, "main", "coreLog", null)).endsWith("\nlog opened, level info"));
    }

    @Test
    public void coreVersionStartsTheCoreAndAnswersItsVersion() throws Exception {
        // Asking for the version also starts the core, which the next assertion checks.
        assertEquals(ShoesNative.getVersion(), call(activity, "main", "coreVersion", null));
        assertTrue(QuadaVioService.coreInitialized);
        // Each marker must hold the app's long version code as decimal text.
        String version = String.valueOf(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).getLongVersionCode());
        for (String asset : new String[] {"geosite.dat", "geoip.dat"}) {
            byte[] bundled = activity.getAssets().open(asset).readAllBytes();
            assertTrue(java.util.Arrays.equals(bundled, Files.readAllBytes(new File(files, asset).toPath())));
            assertEquals(version, read(new File(files, asset + ".version")));
        }
        assertEquals("log opened, level info\n", read(new File(files, "core.log")));
    }

    @Test
    public void assetsAreCopiedAgainOnlyWhenTheVersionMarkerChanges() throws Exception {
        // A second install with an unchanged marker leaves the local edit in place. Only a marker
        // that differs makes it copy the asset again.
        ProfileHelper.installAssetFile(activity, "geoip.dat");
        File target = new File(files, "geoip.dat");
        Files.write(target.toPath(), "local".getBytes(StandardCharsets.UTF_8));
        ProfileHelper.installAssetFile(activity, "geoip.dat");
        assertEquals("local", read(target));
        Files.write(new File(files, "geoip.dat.version").toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        ProfileHelper.installAssetFile(activity, "geoip.dat");
        assertEquals(activity.getAssets().open("geoip.dat").readAllBytes().length, target.length());
    }

    @Test
    public void processExitsAnswerTheRecordedExits() {
        String pkg = activity.getPackageName();
        // Two exits: reason 4 for the main process, with a description and pss 204800, and reason
        // 10 for the :vpn process, with no description.
        shadowOf(activity.getSystemService(ActivityManager.class)).addApplicationExitInfo(ApplicationExitInfoBuilder
                .newBuilder().setProcessName(pkg).setReason(4).setStatus(0).setImportance(100)
                .setTimestamp(1000L).setDescription("boom").setPss(204800L).build());
        shadowOf(activity.getSystemService(ActivityManager.class)).addApplicationExitInfo(ApplicationExitInfoBuilder
                .newBuilder().setProcessName(pkg + ":vpn").setReason(10).setStatus(1).setImportance(125)
                .setTimestamp(2000L).setPss(0L).build());
        List<?> list = (List<?>) call(activity, "main", "processExitList", null);
        assertEquals(2, list.size());
        // List order is not asserted, so the CRASH entry is found by its text.
        Map<?, ?> crash = (Map<?, ?>) list.get(list.get(0).toString().contains("CRASH") ? 0 : 1);
        // The map carries no pss entry.
        assertEquals(Map.of("time", 1000L, "reason", "CRASH", "status", 0, "importance", 100,
                "description", "boom"), crash);
        String text = (String) call(activity, "main", "processExits", null);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<String> lines = List.of(text.split("\n"));
        assertEquals(2, lines.size());
        assertTrue(text, lines.contains(format.format(new Date(1000L)) + " E/Exit: CRASH [main] boom pss=200MB"));
        // A missing description leaves two spaces between the bracket and pss.
        assertTrue(text, lines.contains(format.format(new Date(2000L)) + " I/Exit: USER_REQUESTED [:vpn]  pss=0MB"));
    }
}
