/*
 * Runs the VPN service under Robolectric through start and stop intents, a pause and its resume
 * alarm, the core watchdog, network changes, the connection-owner socket, the consent prompt and
 * extra core instances. Results are read from the static QuadaVioService.currentState, which every
 * test shares, through awaitState, which idles the main looper until the wanted status appears.
 * running() starts a split-tunnel session with a chosen kill-switch flag and returns once it is
 * RUNNING.
 */
package space.quadavio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import app.bridge.ConnectionOwnerResolver;
import app.profile.ProfileHelper;
import com.shoesproxy.ShoesNative;
import host.ShadowConnectionOwners;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import app.bridge.VpnState;
import app.bridge.ServiceState;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class QuadaVioServiceTest {
    @Test
    public void anEmptyConfigIsRefusedAndALateStopLeavesTheNewerRefusal() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuadaVioService.class)
                .setAction("space.quadavio.client.START").putExtra("config", " ").putExtra("server", "s1");
        ServiceController<QuadaVioService> service = Robolectric.buildService(QuadaVioService.class, start).create().startCommand(0, 1);
        assertEquals(VpnState.ERROR, QuadaVioService.currentState.status);
        service.withIntent(new Intent(start).setAction("space.quadavio.client.STOP")).startCommand(0, 2)
                .withIntent(new Intent(start).putExtra("server", "s2")).startCommand(0, 3);
        // An empty task is submitted to the service executor and awaited, and the main looper is
        // idled, so queued stop and start work can finish before the state is read.
        QuadaVioService.executor.submit(() -> {}).get();
        ShadowLooper.idleMainLooper();
        assertEquals(VpnState.ERROR, QuadaVioService.currentState.status);
        assertEquals("s2", QuadaVioService.currentState.server);
    }

    @Test
    public void aPauseFromTheNotificationStopsUntilItsAlarmResumesTheSession() throws Exception {
        ServiceController<QuadaVioService> service = running(false);
        Application app = RuntimeEnvironment.getApplication();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(QuadaVioService.NOTIFICATION_ID);
        assertEquals("Пауза", shown.actions[1].title);
        shown.actions[1].actionIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        awaitState(VpnState.STOPPED);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals("saved session", resume.getStringExtra("from"));
        service.withIntent(resume).startCommand(0, 3);
        awaitState(VpnState.RUNNING);
        // Destroying the service ends the session so it does not carry over into later tests.
        service.destroy();
    }

    @Test
    public void stateShowsTheSessionCheckOnlyWhileStartingOrRunning() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        java.nio.file.Files.write(new java.io.File(activity.getFilesDir(), "last-session.json").toPath(),
                "{\"config\":\"{}\",\"check\":\"c1\"}".getBytes("UTF-8"));
        ProfileHelper.notifyStateChanged(new ServiceState(VpnState.STARTING, "s1", 0, null));
        Map<?, ?> starting = (Map<?, ?>) MainActivityChannelsTest.call(activity, "main", "state", null);
        assertEquals("starting", starting.get("status"));
        assertEquals("c1", starting.get("check"));
        ProfileHelper.notifyStateChanged(new ServiceState(VpnState.ERROR, "s1", 0, "x"));
        assertEquals(null, ((Map<?, ?>) MainActivityChannelsTest.call(activity, "main", "state", null)).get("check"));
    }

    /**
     * Polls up to 300 times at 10 ms (about three seconds). The assertion message is the current
     * error text, so a failure shows why the status differs.
     */
    static void awaitState(VpnState status) throws InterruptedException {
        for (int i = 0; i < 300 && QuadaVioService.currentState.status != status; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(QuadaVioService.currentState.error, status, QuadaVioService.currentState.status);
    }

    static ServiceController<QuadaVioService> running(boolean killSwitch) throws InterruptedException {
        // A null prepare result tells the service that VPN consent is already granted, so it can
        // start without an activity.
        ShadowVpnService.setPrepareResult(null);
        // The session excludes one app from the tunnel, and killSwitch decides how a core failure
        // is reported in the watchdog test.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuadaVioService.class)
                .setAction("space.quadavio.client.START").putExtra("config", "{}").putExtra("server", "s1")
                .putExtra("splitMode", "exclude").putExtra("splitApps", new String[] {"com.other"})
                .putExtra("killSwitch", killSwitch);
        ServiceController<QuadaVioService> service = Robolectric.buildService(QuadaVioService.class, start).create();
        service.startCommand(0, 1);
        awaitState(VpnState.RUNNING);
        return service;
    }

    @Test
    public void aSessionWithAConfigRunsUntilStopped() throws Exception {
        ServiceController<QuadaVioService> service = running(false);
        assertEquals("s1", QuadaVioService.currentState.server);
        Intent start = service.getIntent();
        Intent stop = new Intent(start).setAction("space.quadavio.client.STOP");
        // A start right after a stop is not undone by that stop finishing.
        service.withIntent(stop).startCommand(0, 2).withIntent(start).startCommand(0, 3);
        awaitState(VpnState.RUNNING);
        // A final stop with nothing newer after it ends the session.
        service.withIntent(stop).startCommand(0, 4);
        awaitState(VpnState.STOPPED);
    }

    @Test
    public void theWatchdogEndsASessionWhoseCoreDied() throws Exception {
        ServiceController<QuadaVioService> service = running(false);
        ShoesNative.stop(service.get().nativeHandle);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitState(VpnState.ERROR);
        assertEquals("Ядро остановилось", QuadaVioService.currentState.error);

        service = running(true);
        ShoesNative.stop(service.get().nativeHandle);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(VpnState.ERROR, QuadaVioService.currentState.status);
        assertEquals("Ядро остановилось. Интернет заблокирован до переподключения", QuadaVioService.currentState.error);
        assertEquals(0, service.get().nativeHandle);
    }

    @Test
    public void aNetworkLostAndBackBecomesTheUnderlyingOne() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        QuadaVioService service = running(false).get();
        assertEquals(null, service.routeWatcher.activeNetwork);
        service.networkWatch.capabilityCallback.onLost(network);
        service.networkWatch.defaultCallback.onAvailable(network);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(network, service.routeWatcher.activeNetwork);
    }

    @Test
    public void theOwnerResolverAnswersALineOnItsSocket() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(10101, "org.example.browser");
        ShadowConnectionOwners.owners.put("tcp 172.19.0.1 40000 93.184.216.34 443", 10101);
        ConnectionOwnerResolver resolver = new ConnectionOwnerResolver(RuntimeEnvironment.getApplication(), true);
        String[][] answers = {{"tcp 172.19.0.1 40000 93.184.216.34 443", "org.example.browser"},
                {"tcp 172.19.0.1 40001 93.184.216.34 443", "will:outside-vpn"}, {"udp 172.19.0.1 5000 172.19.0.2 53", ""}};
        for (String[] answer : answers) {
            LocalSocket socket = new LocalSocket();
            socket.connect(new LocalSocketAddress(resolver.ownerSocketName));
            socket.getOutputStream().write((answer[0] + "\n").getBytes("UTF-8"));
            assertEquals(answer[1], new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine());
        }
        resolver.close();
    }

    @Test
    public void prepareAsksConsentAndAnswersItsResult() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        MainActivityChannelsTest.Reply reply = new MainActivityChannelsTest.Reply();
        activity.channels.get("space.quadavio.client/main").call("prepare", null, reply);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, -1, null);
        assertEquals(Boolean.TRUE, reply.await());
    }

    @Test
    public void instancesStartWithAConfigAndStopOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object handle = MainActivityChannelsTest.call(activity, "main", "startInstance", Map.of("config", "{}"));
        assertEquals(null, MainActivityChannelsTest.call(activity, "main", "stopInstance", Map.of("handle", handle)));
        assertTrue(MainActivityChannelsTest.call(activity, "main", "coreLog", null).toString().contains("instance " + handle + " stopped"));
        assertTrue(MainActivityChannelsTest.call(activity, "main", "traffic", null) instanceof Map);
    }
}
