/*
 * The VPN service. START (extras config, server, splitMode, splitApps, killSwitch, keepAwake, mtu,
 * notifSpeed, notifTime, pingMs, check, from) saves the session to filesDir/last-session.json,
 * marks it wanted in the will_last_session preferences, goes foreground, and on the lifecycle
 * executor builds the tun interface and starts the proxy core on it. STOP (extra from) tears it
 * down and clears wanted. PAUSE (extra minutes) stops it too but keeps it wanted, writes
 * will_pause's resume_at and sets an alarm that delivers PAUSE_RESUME to VpnPauseReceiver then.
 * While running, watchdogTask (TaskRunnable kind 27) ticks every second on mainHandler and a
 * NetworkMonitor resets the core's connections after network changes (kind 28).
 * The state lives in static fields shared with the tile, widget and main channel, and is published
 * through ProfileHelper.notifyStateChanged.
 */
package space.quadavio.client;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.SystemClock;

import com.shoesproxy.ShoesNative;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.bridge.AppLogger;
import app.bridge.ConnectionOwnerResolver;
import app.bridge.LifecycleThreadFactory;
import app.bridge.NetworkMonitor;
import app.bridge.NotificationContent;
import app.bridge.ServiceState;
import app.bridge.UnderlyingNetworkController;
import app.bridge.VpnState;
import app.camera.TaskRunnable;
import app.core.VersionFileStore;
import app.listeners.NetworkStateListener;
import app.profile.ProfileHelper;
import core.ServiceIntents;
import service.VpnServiceCompanion;
import store.CoreLog;

/**
 * A VpnService whose core lifecycle runs on the single executor, while state publishing,
 * notification updates, network callbacks and the watchdog run on mainHandler; fields written on
 * one side and read on the other are volatile or are only touched by one side.
 */
public final class QuadaVioService extends VpnService {
    public static final VpnServiceCompanion Companion = new VpnServiceCompanion();
    /**
     * Starts as STOPPED with no server, so readers such as the tile or widget see a stopped tunnel
     * before any service instance exists.
     */
    public static volatile ServiceState currentState = new ServiceState(VpnState.STOPPED, null, 0, null);
    public static final ProfileHelper stateHub = new ProfileHelper();
    /** Registered state listeners; callers lock the set itself. */
    public static final LinkedHashSet stateListeners = new LinkedHashSet();
    /** Set once the core has been initialized (ProfileHelper.initCore). */
    public static volatile boolean coreInitialized;
    /** The shared core log (ProfileHelper.getCoreLog). */
    public static CoreLog coreLog;
    /** One will-core-lifecycle thread, so core starts and stops never overlap. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new LifecycleThreadFactory());
    /**
     * Set from both onCreate and onStartCommand, so it is non-null from the first command on.
     */
    public static volatile Context appContext;

    static final String CHANNEL = "will_vpn";
    /**
     * The same id is used by startForeground and by every notify call, so each refresh replaces
     * the foreground notification instead of adding a second one.
     */
    static final int NOTIFICATION_ID = 1;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the lifecycle thread and read on the main thread; 0 means no core is running.
     */
    public volatile long nativeHandle;
    /**
     * Read from the start intent on the main thread and passed to the ConnectionOwnerResolver
     * built in startCore.
     */
    public boolean killSwitch;
    /**
     * The submitted startCore run; stopWatchers cancels it without interrupting, so a start that
     * is already running finishes and then meets the onCoreStarted guard.
     */
    public Future pendingTask;
    public NetworkMonitor networkWatch;
    public UnderlyingNetworkController routeWatcher;
    public long lastPssBytes;
    /**
     * Reposts itself every 1000 ms only while a core handle exists and the state is RUNNING; the
     * first pass that finds otherwise ends the chain, and stopWatchers removes any pending pass.
     */
    public final Runnable watchdogTask = new Runnable() {
        private final TaskRunnable tick = new TaskRunnable(27, QuadaVioService.this, new app.refs.WatchCounter());

        @Override
        public void run() {
            // The tick runs on every pass, including the last one that stops rescheduling.
            tick.run();
            if (nativeHandle != 0 && currentState.status == VpnState.RUNNING) {
                if (notifSpeed) {
                    refreshNotification(QuadaVioService.this, currentState);
                }
                mainHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Set and cleared only inside startCore and the synchronized stopCore.
     */
    ParcelFileDescriptor tunInterface;
    ConnectionOwnerResolver ownerResolver;
    PowerManager.WakeLock wakeLock;
    boolean notifSpeed = true;
    boolean notifTime = true;
    int pingMs = -1;
    /**
     * -1 means no traffic sample yet, so the first trafficSpeed call after a start only records
     * counters and computes no delta.
     */
    long lastRx = -1;
    long lastTx;
    long lastSampleAt;
    /**
     * Keeps the last computed speed text, shown again when a sample cannot be taken.
     */
    String speedText;

    /** Kilobytes as text: "512 KiB", "1.5 MiB", "2.0 GiB". */
    public static String formatKilobytes(long kilobytes) {
        // Boundaries: 1023 stays "1023 KiB", while 1024 gives "1.0 MiB"; Locale.ROOT keeps a dot
        // as the decimal separator whatever the device language.
        if (kilobytes < 1024) {
            return kilobytes + " KiB";
        }
        if (kilobytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1f MiB", kilobytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1f GiB", kilobytes / (1024.0 * 1024.0));
    }

    /** Redraws the foreground notification for state. */
    public static void refreshNotification(QuadaVioService service, ServiceState state) {
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // Without a NotificationManager nothing is drawn and no error is raised.
        if (manager == null) {
            return;
        }
        try {
            manager.notify(NOTIFICATION_ID, service.buildNotification(service.notificationContent(state)));
        } catch (Exception e) {
            // Failures are only logged, so publish and the watchdog never throw from a
            // notification update.
            AppLogger.INSTANCE.warn("QuadaVio", "notification failed: " + e, null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.init(this);
        appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appContext = getApplicationContext();
        // A null intent comes from the system restarting a START_STICKY service.
        if (intent == null) {
            // Restarted by the system: resume the saved session if it is still wanted.
            intent = getSharedPreferences("will_last_session", MODE_PRIVATE).getBoolean("wanted", false) ? ServiceIntents.buildStartIntent(this) : null;
            if (intent == null) {
                // Nothing is wanted, or no start intent could be built: the service ends and asks
                // not to be restarted.
                stopSelf(startId);
                return START_NOT_STICKY;
            }
        }
        String action = intent.getAction();
        if ("space.quadavio.client.STOP".equals(action)) {
            AppLogger.INSTANCE.info("QuadaVio", "stop from " + intent.getStringExtra("from"));
            // Wanted is cleared before stopping, so a later system restart with a null intent does
            // not bring the tunnel back.
            setWanted(false);
            stopVpn(null);
            return START_NOT_STICKY;
        }
        if ("space.quadavio.client.PAUSE".equals(action)) {
            // Defaults to 15 minutes; the long multiplier keeps the product from overflowing int,
            // e.g. 15 gives 900000 ms.
            int minutes = intent.getIntExtra("minutes", 15);
            long resumeAt = System.currentTimeMillis() + minutes * 60000L;
            AppLogger.INSTANCE.info("QuadaVio", "pause for " + minutes + " min");
            // Wanted is not touched here, so a session started before stays wanted through the
            // pause.
            getSharedPreferences("will_pause", MODE_PRIVATE).edit().putLong("resume_at", resumeAt).apply();
            Intent resume = new Intent(this, VpnPauseReceiver.class).setAction("space.quadavio.client.PAUSE_RESUME");
            // The PendingIntent always has request code 0 and the same intent, so a second pause
            // replaces the earlier alarm rather than adding one.
            getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, resumeAt,
                    PendingIntent.getBroadcast(this, 0, resume, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            stopVpn(null);
            return START_NOT_STICKY;
        }
        if ("space.quadavio.client.START".equals(action)) {
            // The service goes foreground with a STARTING notification before any other work; if
            // startVpn then refuses, finish detaches that notification as an error.
            startForeground(NOTIFICATION_ID, buildNotification(notificationContent(new ServiceState(VpnState.STARTING, intent.getStringExtra("server"), 0, null))));
            startVpn(intent);
            // START_STICKY lets the system restart the service with a null intent, which the saved
            // wanted flag then resolves.
            return START_STICKY;
        }
        // An unknown action is ignored without stopping the service.
        return START_NOT_STICKY;
    }

    void startVpn(Intent intent) {
        String config = intent.getStringExtra("config");
        String server = intent.getStringExtra("server");
        // A null or blank config ends as ERROR before the session is saved or marked wanted, so
        // the previous saved session stays in place.
        if (config == null || config.trim().isEmpty()) {
            // Nothing to run: the saved session is kept as it was.
            AppLogger.INSTANCE.error("QuadaVio", "start refused: empty config", null);
            finish(new ServiceState(VpnState.ERROR, server, 0, "Пустая конфигурация"));
            return;
        }
        String splitMode = intent.getStringExtra("splitMode");
        String[] splitApps = intent.getStringArrayExtra("splitApps");
        killSwitch = intent.getBooleanExtra("killSwitch", false);
        boolean keepAwake = intent.getBooleanExtra("keepAwake", false);
        // The defaults here match the ones saveSession writes, so a replayed session starts the
        // same way.
        int mtu = intent.getIntExtra("mtu", 9000);
        notifSpeed = intent.getBooleanExtra("notifSpeed", true);
        notifTime = intent.getBooleanExtra("notifTime", true);
        pingMs = intent.getIntExtra("pingMs", -1);
        AppLogger.INSTANCE.info("QuadaVio", "start from " + intent.getStringExtra("from") + ", server=" + server + ", split=" + splitMode + ", killSwitch=" + killSwitch);
        saveSession(intent);
        setWanted(true);
        // Clears any earlier pending start and releases an earlier wake lock before a new one can
        // be taken, so repeated starts do not leak locks.
        stopWatchers();
        if (keepAwake) {
            PowerManager power = getSystemService(PowerManager.class);
            if (power != null) {
                // Acquired without a timeout; it is held until stopWatchers releases it.
                wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "quadavio:vpn");
                wakeLock.acquire();
            }
        }
        publish(new ServiceState(VpnState.STARTING, server, 0, null));
        // Each occurrence of the placeholder token in the config is replaced by the absolute files
        // directory path before the core sees it.
        String resolved = config.replace("__WILL_FILES_DIR__", getFilesDir().getAbsolutePath());
        // Runs on the single lifecycle thread, so it waits behind any stopCore queued by an
        // earlier stop.
        pendingTask = executor.submit(() -> startCore(resolved, server, splitMode, splitApps, mtu));
    }

    /** On the lifecycle thread: replaces a running core by a new one on a new tun interface. */
    void startCore(String config, String server, String splitMode, String[] splitApps, int mtu) {
        try {
            stateHub.initCore(this);
            // Any running core and its tun interface are torn down before a new interface is
            // established.
            stopCore();
            ParcelFileDescriptor tun = establish(splitMode, splitApps, mtu);
            // Builder.establish returns null when the app holds no VPN consent, which becomes an
            // error here.
            if (tun == null) {
                throw new IllegalStateException("нет разрешения на VPN");
            }
            tunInterface = tun;
            ownerResolver = new ConnectionOwnerResolver(this, killSwitch);
            long handle = ShoesNative.start(config, tun.getFd(), ownerResolver.ownerSocketName);
            // A zero handle means the core did not start; its own last error text is preferred
            // over the generic message.
            if (handle == 0) {
                String failure = lastFailure();
                throw new IllegalStateException(failure != null ? failure : "Ядро не запустилось");
            }
            nativeHandle = handle;
            // Running state is set on the main thread, where onCoreStarted checks that no stop
            // came in meanwhile.
            mainHandler.post(() -> onCoreStarted(server));
        } catch (Throwable th) {
            AppLogger.INSTANCE.error("QuadaVio", "start failed: " + th, null);
            // Cleans up whatever was built before the failure, such as a tun interface whose core
            // never started.
            stopCore();
            String message = th.getMessage() != null ? th.getMessage() : th.toString();
            mainHandler.post(() -> finish(new ServiceState(VpnState.ERROR, server, 0, message)));
        }
    }

    ParcelFileDescriptor establish(String splitMode, String[] splitApps, int mtu) throws Exception {
        // A /30 IPv4 and a /126 IPv6 address with default routes for both families send all
        // traffic of the covered apps into the tun interface.
        Builder builder = new Builder().setSession("QuadaVio").setMtu(mtu)
                .addAddress("172.19.0.1", 30).addDnsServer("172.19.0.2").addRoute("0.0.0.0", 0)
                .addAddress("fdfe:dcba:9876::1", 126).addRoute("::", 0);
        boolean only = "include".equals(splitMode) || "only".equals(splitMode);
        // A null or "off" split mode, or no app list, leaves the per-app rules empty so every app
        // goes through the tunnel except this one.
        if (splitApps != null && splitMode != null && !"off".equals(splitMode)) {
            for (String app : splitApps) {
                try {
                    if (only) {
                        builder.addAllowedApplication(app);
                    } else if (!app.equals(getPackageName())) {
                        builder.addDisallowedApplication(app);
                    }
                } catch (Exception e) {
                    AppLogger.INSTANCE.warn("QuadaVio", "split app skipped: " + app, null);
                }
            }
        }
        // In include mode only listed apps are routed, so this app already stays outside unless
        // listed; in exclude mode it is excluded explicitly, e.g. splitMode "exclude" with apps a
        // and b routes all but a, b and this app.
        if (!only) {
            // The core's own traffic leaves outside the tunnel.
            builder.addDisallowedApplication(getPackageName());
        }
        return builder.establish();
    }

    void onCoreStarted(String server) {
        // A stop, error or new start that arrived after the core came up has changed the state or
        // handle, and this late run then does nothing.
        if (currentState.status != VpnState.STARTING || nativeHandle == 0) {
            return;
        }
        pendingTask = null;
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        routeWatcher = new UnderlyingNetworkController(this);
        // The holder is filled after the monitor exists, because the listener has to be built
        // before the monitor it reports on.
        app.refs.WatchHolder holder = new app.refs.WatchHolder();
        NetworkMonitor monitor = new NetworkMonitor(connectivity, mainHandler, new ChangeListener(holder));
        holder.watch = monitor;
        try {
            connectivity.registerDefaultNetworkCallback(monitor.defaultCallback, mainHandler);
            // Removing NOT_VPN widens the request so that VPN networks are seen as well as
            // physical ones.
            NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build();
            connectivity.registerNetworkCallback(request, monitor.capabilityCallback, mainHandler);
        } catch (Exception e) {
            // Registration failure is only logged; the tunnel still runs, without network-change
            // resets.
            AppLogger.INSTANCE.warn("QuadaVio", "network watch not registered: " + e, null);
        }
        networkWatch = monitor;
        // Reset so the first speed reading of this session is not a delta against counters from an
        // earlier one.
        lastRx = -1;
        publish(new ServiceState(VpnState.RUNNING, server, System.currentTimeMillis(), null));
        // The first watchdog pass comes one second after RUNNING is published.
        mainHandler.postDelayed(watchdogTask, 1000L);
        AppLogger.INSTANCE.info("QuadaVio", "running, core " + ShoesNative.getVersion());
    }

    /** Posts a network-change run (TaskRunnable kind 28) for the monitor held in holder. */
    final class ChangeListener implements NetworkStateListener {
        final app.refs.WatchHolder holder;

        ChangeListener(app.refs.WatchHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNetworkChanged() {
            // Each change is posted to the main thread, where the kind 28 run acts on the monitor
            // in the holder.
            mainHandler.post(new TaskRunnable(28, QuadaVioService.this, holder));
        }
    }

    /** Stops the VPN: STOPPING, then STOPPED, or ERROR with error when it is not null. */
    public final void stopVpn(String error) {
        stopWatchers();
        ServiceState state = currentState;
        // STOPPING is published when the state shows a tunnel, or when a core handle or tun
        // interface still exists even though the state already reads STOPPED or ERROR.
        if (state.status != VpnState.STOPPED && state.status != VpnState.ERROR || nativeHandle != 0 || tunInterface != null) {
            publish(new ServiceState(VpnState.STOPPING, state.server, 0, null));
        }
        // Captured after the STOPPING publish, so the later identity check sees whether anything
        // else published in between.
        ServiceState left = currentState;
        // The core is stopped on the lifecycle thread, after any startCore already queued or
        // running there.
        executor.execute(() -> {
            stopCore();
            mainHandler.post(() -> {
                // A start (or a refused one) that came in meanwhile owns the service now.
                if (currentState == left) {
                    finish(error == null ? new ServiceState(VpnState.STOPPED, null, 0, null) : new ServiceState(VpnState.ERROR, state.server, 0, error));
                }
            });
        });
    }

    /** Cancels a pending start and stops the watchers and the wake lock; the core is left alone. */
    void stopWatchers() {
        Future task = pendingTask;
        if (task != null) {
            // cancel(false) removes a queued start but lets a running one complete.
            task.cancel(false);
        }
        pendingTask = null;
        NetworkMonitor monitor = networkWatch;
        if (monitor != null) {
            monitor.stop();
        }
        networkWatch = null;
        routeWatcher = null;
        // Watchdog passes already posted are removed, so none runs after the stop.
        mainHandler.removeCallbacks(watchdogTask);
        releaseWakeLock();
    }

    /** Stops the core, closes the tun interface and the owner resolver. */
    synchronized void stopCore() {
        long handle = nativeHandle;
        if (handle != 0) {
            try {
                ShoesNative.stop(handle);
            } catch (Throwable th) {
                AppLogger.INSTANCE.warn("QuadaVio", "core stop failed: " + th, null);
            }
            nativeHandle = 0;
            // The core log is rotated once per stopped core, so each run starts a fresh core.log.
            stateHub.rotateCoreLog(this);
        }
        ConnectionOwnerResolver resolver = ownerResolver;
        // Each field is cleared before its resource is closed, so a second call finds nothing left
        // to close.
        ownerResolver = null;
        if (resolver != null) {
            resolver.close();
        }
        ParcelFileDescriptor tun = tunInterface;
        tunInterface = null;
        if (tun != null) {
            try {
                tun.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Publishes the final state and leaves the foreground; an error stays as a notification. */
    void finish(ServiceState state) {
        // Each finish publishes first, so listeners learn the final state before the service
        // leaves the foreground.
        publish(state);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An ERROR notification is detached and stays visible after the service stops; any
            // other final state removes it.
            stopForeground(state.status == VpnState.ERROR ? STOP_FOREGROUND_DETACH : STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(state.status != VpnState.ERROR);
        }
        stopSelf();
    }

    void publish(ServiceState state) {
        ProfileHelper.notifyStateChanged(state);
        // STOPPED is not drawn, since finish removes the notification in that case.
        if (state.status != VpnState.STOPPED) {
            refreshNotification(this, state);
        }
    }

    public final void releaseWakeLock() {
        PowerManager.WakeLock lock = wakeLock;
        wakeLock = null;
        // Releasing a lock that is no longer held throws, so only a held lock is released.
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }

    /** The core's last failure text, or null. */
    public final String lastFailure() {
        String failure = ShoesNative.lastError();
        // A blank text is turned into null, so startCore falls back to its generic message.
        return failure == null || failure.trim().isEmpty() ? null : failure;
    }

    void setWanted(boolean wanted) {
        // apply writes asynchronously; the value is visible in memory at once.
        getSharedPreferences("will_last_session", MODE_PRIVATE).edit().putBoolean("wanted", wanted).apply();
    }

    /** Writes the start extras to last-session.json, the saved profile of later starts. */
    void saveSession(Intent intent) {
        // A failed save is only logged; the start goes on without an updated session file.
        try {
            String[] apps = intent.getStringArrayExtra("splitApps");
            JSONArray splitApps = new JSONArray();
            if (apps != null) {
                for (String app : apps) {
                    splitApps.put(app);
                }
            }
            // org.json drops a key put with a null value, so missing string extras are absent from
            // the saved object rather than stored as null.
            JSONObject session = new JSONObject()
                    .put("config", intent.getStringExtra("config"))
                    .put("server", intent.getStringExtra("server"))
                    .put("splitMode", intent.getStringExtra("splitMode"))
                    .put("splitApps", splitApps)
                    .put("killSwitch", intent.getBooleanExtra("killSwitch", false))
                    .put("keepAwake", intent.getBooleanExtra("keepAwake", false))
                    .put("mtu", intent.getIntExtra("mtu", 9000))
                    .put("notifSpeed", intent.getBooleanExtra("notifSpeed", true))
                    .put("notifTime", intent.getBooleanExtra("notifTime", true))
                    .put("pingMs", intent.getIntExtra("pingMs", -1))
                    .put("check", intent.getStringExtra("check"));
            VersionFileStore.write(new File(getFilesDir(), "last-session.json"), session.toString());
        } catch (Exception e) {
            AppLogger.INSTANCE.warn("QuadaVio", "session not saved: " + e, null);
        }
    }

    NotificationContent notificationContent(ServiceState state) {
        // The server name is the title when known, otherwise the app name.
        String title = state.server != null ? state.server : "QuadaVio";
        String text;
        switch (state.status) {
            case STARTING:
                text = "Подключение…";
                break;
            case RUNNING:
                // Each RUNNING redraw takes a new traffic sample, so with the watchdog the
                // sampling interval is about one second.
                text = notifSpeed ? "Подключено · " + trafficSpeed() : "Подключено";
                break;
            case STOPPING:
                text = "Отключение…";
                break;
            case ERROR:
                text = state.error != null ? state.error : "Ошибка";
                break;
            default:
                text = "Отключено";
                break;
        }
        // The chronometer start is given only for RUNNING with a positive start time and notifTime
        // on.
        Long since = notifTime && state.status == VpnState.RUNNING && state.since > 0 ? state.since : null;
        // The ping label appears only for RUNNING and a ping of 0 or more; the default -1 hides
        // it.
        String shortLabel = state.status == VpnState.RUNNING && pingMs >= 0 ? pingMs + " ms" : null;
        return new NotificationContent(state.status, title, text, since, shortLabel);
    }

    /** Download and upload speed of this app's uid since the previous call. */
    String trafficSpeed() {
        int uid = android.os.Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        long now = SystemClock.elapsedRealtime();
        // Needs a previous sample, elapsed time above zero and counters that did not go backwards;
        // otherwise the previous text is kept. Example: 3145728 bytes more over 2000 ms gives
        // 3145728*1000/2000/1024 = 1536 KiB, shown as "1.5 MiB/s".
        if (lastRx >= 0 && now > lastSampleAt && rx >= lastRx && tx >= lastTx) {
            long ms = now - lastSampleAt;
            speedText = "↓ " + formatKilobytes((rx - lastRx) * 1000 / ms / 1024) + "/s ↑ " + formatKilobytes((tx - lastTx) * 1000 / ms / 1024) + "/s";
        }
        // The new counters are stored on every call, so a skipped reading still becomes the base
        // of the next delta.
        lastRx = rx;
        lastTx = tx;
        lastSampleAt = now;
        return speedText != null ? speedText : "↓ 0 KiB/s ↑ 0 KiB/s";
    }

    Notification buildNotification(NotificationContent content) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when it does not exist yet, so repeated builds reuse it.
            if (manager != null && manager.getNotificationChannel(CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "VPN", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(2131165352).setContentTitle(content.title).setContentText(content.text)
                .setContentIntent(open).setOnlyAlertOnce(true).setShowWhen(false)
                .setOngoing(content.status == VpnState.RUNNING || content.status == VpnState.STARTING);
        if (content.since != null) {
            // Shows elapsed connection time counted from the RUNNING start.
            builder.setWhen(content.since).setShowWhen(true).setUsesChronometer(true);
        }
        if (content.shortLabel != null) {
            builder.setSubText(content.shortLabel);
        }
        if (content.status == VpnState.RUNNING || content.status == VpnState.STARTING) {
            // The stop and pause actions use distinct request codes, 1 and 2, and exist only while
            // running or starting.
            PendingIntent stop = PendingIntent.getService(this, 1, new Intent(this, QuadaVioService.class).setAction("space.quadavio.client.STOP").putExtra("from", "notification"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new Notification.Action.Builder(null, "Отключить", stop).build());
            PendingIntent pause = PendingIntent.getService(this, 2, new Intent(this, QuadaVioService.class).setAction("space.quadavio.client.PAUSE").putExtra("minutes", 15), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new Notification.Action.Builder(null, "Пауза", pause).build());
        }
        return builder.build();
    }

    @Override
    public void onRevoke() {
        AppLogger.INSTANCE.info("QuadaVio", "VPN revoked by the system");
        // Wanted is cleared so that a system restart does not bring back a tunnel whose consent
        // was withdrawn.
        setWanted(false);
        stopVpn(null);
    }

    @Override
    public void onDestroy() {
        stopWatchers();
        // The core stop is queued on the lifecycle thread and STOPPED is published directly, since
        // no main-thread finish will follow once the service is destroyed.
        if (nativeHandle != 0 || tunInterface != null) {
            executor.execute(this::stopCore);
            ProfileHelper.notifyStateChanged(new ServiceState(VpnState.STOPPED, null, 0, null));
        }
        super.onDestroy();
    }
}
