/*
 * Checks that each named channel on the main activity answers its job, from device facts and
 * incoming links to app listing, settings screens, the VPN service and the update installer. A
 * test reaches a channel through call, which prefixes the short name with
 * "space.quadavio.client/", passes a fresh Reply and blocks in Reply.await until one outcome
 * arrives. Robolectric shadows stand in for the package manager and the activity, and each test
 * reads back the intents the activity started. The other test classes reuse call and Reply.
 */
package space.quadavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import reply.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelsTest {
    /**
     * Records every outcome in one list in arrival order, turning an error into "error:" plus its
     * code, so a test compares one value whatever the outcome; error details are kept apart in
     * details.
     */
    public static final class Reply implements ResultCallback {
        public final List<Object> seen = new ArrayList<>();
        public final List<Object> details = new ArrayList<>();
        public void success(Object result) { seen.add(result); }
        public void error(String code, String message, Object details) { seen.add("error:" + code); this.details.add(details); }
        public void notImplemented() { seen.add("notImplemented"); }
        /**
         * Handlers may answer on the main looper or from another thread, so each round idles the
         * main looper and then sleeps 10 ms, for at most 200 rounds (about two seconds). It fails
         * if nothing has arrived by then or if more than one outcome was recorded.
         */
        Object await() {
            for (int i = 0; i < 200 && seen.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                // Interruption is rethrown unchecked so await needs no throws clause.
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
            assertEquals(1, seen.size());
            return seen.get(0);
        }
    }

    /**
     * Package-visible and static so the other test classes can call a channel with the same
     * blocking wait.
     */
    static Object call(MainActivity activity, String channel, String method, Object args) {
        Reply reply = new Reply();
        activity.channels.get("space.quadavio.client/" + channel).call(method, args, reply);
        return reply.await();
    }

    @Test
    public void registeredChannelsAnswerTheirJobs() throws Exception {
        // Launching with a VIEW intent gives the links channel an initial link to hand out.
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("quadavio://open?x=1"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Map<?, ?> device = (Map<?, ?>) call(activity, "main", "device", null);
        assertEquals(35, device.get("sdk"));
        // A method the channel does not know answers notImplemented rather than an error.
        assertEquals("notImplemented", call(activity, "main", "noSuchMethod", null));
        assertEquals(activity.getCacheDir().getAbsolutePath(), call(activity, "update", "cacheDir", null));
        // The initial link is handed out once; the second read below gets null because the first
        // one used it up.
        assertEquals("quadavio://open?x=1", call(activity, "links", "initial", null));
        assertEquals(null, call(activity, "links", "initial", null));
        // A package with a plain label and no requested permissions is installed, so the listing
        // must show it as a non-system app without internet access.
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "org.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.nonLocalizedLabel = "Other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        List<?> apps = (List<?>) call(activity, "main", "apps", null);
        assertTrue(apps.toString(), apps.contains(Map.of("package", "org.example.other", "label", "Other",
                "system", false, "internet", false)));
        // The app's own package must not appear in its list of apps.
        assertTrue(apps.stream().noneMatch(app -> ((Map<?, ?>) app).get("package").equals(activity.getPackageName())));
        shadowOf(activity.getPackageManager()).setApplicationIcon(other.packageName, new android.graphics.drawable.ColorDrawable(0xFF00AA00));
        byte[] png = (byte[]) call(activity, "main", "appIcon", Map.of("package", "org.example.other"));
        // Bytes 1 to 3 of any PNG file spell "PNG", which shows the icon drawable was encoded as
        // PNG.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void settingsAndPackageJobsStartTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A package that is not installed gives a null icon and a false launch result rather than
        // an error.
        assertEquals(null, call(activity, "main", "appIcon", Map.of("package", "no.such.app")));
        assertEquals(false, call(activity, "main", "launchPackage", Map.of("package", "no.such.app")));
        assertTrue(((Map<?, ?>) call(activity, "main", "permissions", null)).containsKey("autostart"));
        call(activity, "main", "openPermission", Map.of("kind", "battery"));
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        call(activity, "main", "openPermission", Map.of("kind", "notifications"));
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        call(activity, "main", "openPermission", Map.of("kind", "install"));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());
        call(activity, "main", "openPermission", Map.of("kind", "autostart"));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        call(activity, "main", "batteryExemption", null);
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        call(activity, "main", "vpnSettings", null);
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void connectionAndUpdateJobsReachTheServiceAndInstaller() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(true, call(activity, "main", "start", Map.of("config", "{}", "server", "s1", "check", "c1")));
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals("space.quadavio.client.START", start.getAction());
        assertEquals("c1", start.getStringExtra("check"));
        assertEquals(9000, start.getIntExtra("mtu", 0));
        call(activity, "main", "stop", Map.of("why", "user"));
        assertEquals("app: user", shadowOf(activity).getNextStartedService().getStringExtra("from"));

        // Eight arbitrary bytes are not a valid patch, so applyApkOta must answer with the APK_OTA
        // error code instead of a result.
        File patch = new File(activity.getCacheDir(), "will_ota_1/bad.patch");
        patch.getParentFile().mkdirs();
        Files.write(patch.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        assertEquals("error:APK_OTA", call(activity, "update", "applyApkOta", Map.of("patchPath", patch.getPath(),
                "outputPath", new File(patch.getParentFile(), "assembled.apk").getPath(), "expectedLength", 8)));
        // install hands the file to the package installer through a content URI with the APK MIME
        // type, never a file URI.
        assertEquals(true, call(activity, "update", "install", Map.of("path", patch.getPath())));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", view.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    @Test
    public void linksRouteNewIntentsAndHandTheStartShortcutOnce() {
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra("shortcut", "connect");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertEquals("connect", call(activity, "links", "initialShortcut", null));
        assertEquals(null, call(activity, "links", "initialShortcut", null));
        List<String> routed = new ArrayList<>();
        activity.intentListener.ui = (methodCall, reply) -> routed.add(methodCall.method + " " + methodCall.arguments);
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("quadavio://x")).putExtra("shortcut", "stop"));
        assertEquals(List.of("open quadavio://x", "shortcut stop"), routed);
        // The shortcut's launch intent carries its id in the same "shortcut" extra that the links
        // channel reads.
        assertEquals("connect", MainActivity.createShortcut(activity, "connect", "Connect", "Quick connect")
                .getIntent().getStringExtra("shortcut"));
    }
}
