// Stand-in for the Flutter engine and UI: starts MainActivity under Robolectric as Android's
// launcher would, then reads lines from standard input. `<channel> <method> [JSON arguments]`
// calls a registered channel and prints its reply; the other lines (see HELP) deliver intents the
// way Android does. main() runs it through JUnit, since Robolectric sets Android up for a test.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVpnService;

import app.bridge.VpnState;
import com.shoesproxy.ShoesNative;
import channel.IntentRouter;
import reply.ResultCallback;
import space.quadavio.client.BootReceiver;
import space.quadavio.client.MainActivity;
import space.quadavio.client.QuadaVioService;
import space.quadavio.client.QuickConnectActivity;
import space.quadavio.client.VpnPauseReceiver;
import space.quadavio.client.VpnTileService;
import space.quadavio.client.WillStatusWidget;
import space.quadavio.client.WillWidgetToggleReceiver;

/**
 * The whole console runs inside the single JUnit test console(), so Robolectric builds the
 * application, the main looper and the shadows listed in Config once, and every field below keeps
 * its state across all input lines of that run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowVpnBuilder.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class, ShadowConnectionOwners.class})
public class ConsoleHost {
    // Each line begins with the word that handle() switches on; a command added there needs its
    // line here, since "help" prints only this text.
    static final String HELP = String.join("\n",
            "<channel> <method> [JSON]     call a channel (main, update, links), print the reply",
            "link <uri>                    new intent with a link (onNewIntent)",
            "shortcut <id>                 new intent from the launcher shortcut <id>",
            "createShortcut <id> <title> [subtitle]   build a launcher shortcut and show it",
            "package {JSON}                install a package: package, label, system, updated, launcher,",
            "                              internet (booleans), icon (ARGB colour), activity (class)",
            "launch [link <uri> | shortcut <id>]      restart MainActivity from the launcher",
            "consent ok|cancel             answer the VPN consent screen",
            "tile                          click the quick-settings tile, show what it shows",
            "widget update|toggle          update the widget, or tap its toggle; show its texts",
            "pause resume|cancel           deliver a pause alarm broadcast",
            "boot                          deliver BOOT_COMPLETED",
            "quick                         launch the quick-connect activity",
            "wait <seconds>                let the main looper's clock run",
            "network lost|back             the default network is lost, or back",
            "core crash                    the core dies under the running session",
            "notification [ACTION]         show the service's notification, or tap its ACTION",
            "connection <proto> <laddr> <lport> <raddr> <rport> <package|none>   who owns it",
            "owner <proto> <laddr> <lport> <raddr> <rport>   ask the owner resolver, as the core does",
            "help; quit ends the input (piped input must end with it too)");

    // Every message of the console goes through this stream, so pointing it elsewhere redirects
    // all output.
    public PrintStream out = System.out;
    // Replaced by each launch(), which destroys the previous controller first; activity is the
    // instance whose channels call() and launch() use.
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    // Built by settle() from the first started-service intent and reused for every later start, so
    // all starts reach one service instance.
    ServiceController<QuadaVioService> service;
    // Created on the first "tile" command and kept, so later clicks see the same tile object.
    VpnTileService tile;
    // The latest quick-connect activity; consent answers a 7401 request through it.
    ActivityController<QuickConnectActivity> quick;
    // Channel calls still waiting for a reply: call() adds one before calling and each reply
    // callback takes one, and settle() waits for it to reach zero.
    int pending;
    // Grows by one for each delivered start, so each startCommand gets a new start id, as Android
    // gives.
    int startId;
    // Counts installs to make uids: the first package gets 10101, the second 10102.
    int packages;

    // JUnit runs the one test; each failure's stack trace goes to standard error and the process
    // exits 1 if any failed, else 0.
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(ConsoleHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        // No extra intent, so MainActivity starts from a plain ACTION_MAIN launcher intent.
        launch(null);
        out.println("ready; type help");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Input ends at end of stream or at a line that is "quit" once trimmed; the activity is
        // then taken down through pause, stop and destroy.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            handle(line);
        }
        controller.pause().stop().destroy();
    }

    /** Starts MainActivity as the launcher does; extra is the launch intent's link or shortcut. */
    public void launch(Intent extra) throws InterruptedException {
        // Only one MainActivity lives at a time: a relaunch first runs the old one through pause,
        // stop and destroy.
        if (controller != null) controller.pause().stop().destroy();
        // Android reads the app's icon from its manifest; Robolectric needs it handed over.
        shadowOf(app().getPackageManager()).setApplicationIcon(app().getPackageName(), app().getDrawable(2131165352));
        // A link or shortcut intent is reused as the launch intent and gains the launcher category
        // and MainActivity as its target.
        Intent intent = extra != null ? extra : new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
        // setup() drives the activity through create, start and resume, so its channels exist when
        // the loop below reads them.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The new activity has its own channels, so their Flutter side is set again on every
        // launch.
        for (IntentRouter channel : activity.channels.values()) {
            // The Flutter side of each channel: calls from Java are printed.
            channel.ui = (call, reply) -> {
                out.println("ui <- " + shortName(channel.name) + " " + call.method + " " + render(call.arguments));
                // Answering at once keeps a Java caller that waits for the Flutter reply from
                // hanging.
                reply.success(null);
            };
        }
        // Lets work posted during startup run, and delivers any service or activity it started.
        settle();
    }

    /** Runs one console line. */
    public void handle(String line) {
        // Blank lines and lines starting with # are skipped, so scripts can carry comments.
        if (line.trim().isEmpty() || line.trim().startsWith("#")) return;
        // At most three words: command, method and the rest, so JSON with spaces stays whole; for
        // example "main connect {"a": 1}" gives [main, connect, {"a": 1}]; rest is everything
        // after the first word.
        String[] words = line.trim().split("\\s+", 3);
        String rest = words.length > 1 ? line.trim().substring(words[0].length()).trim() : "";
        try {
            switch (words[0]) {
                case "help": out.println(HELP); return;
                // The link goes to the running activity through onNewIntent, not to a new launch.
                case "link": controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest))); break;
                // The one word serves as the shortcut's id, title and subtitle.
                case "shortcut": controller.newIntent(MainActivity.createShortcut(activity, rest, rest, rest).getIntent()); break;
                case "createShortcut": {
                    // Four parts, so only the subtitle may hold spaces; the title defaults to the
                    // id and the subtitle to the title, so "createShortcut home Home" gives title
                    // and subtitle "Home".
                    String[] parts = line.trim().split("\\s+", 4);
                    String title = parts.length > 2 ? parts[2] : parts[1];
                    ShortcutInfo info = MainActivity.createShortcut(activity, parts[1], title, parts.length > 3 ? parts[3] : title);
                    out.println("shortcut " + info.getId() + " \"" + info.getShortLabel() + "\" \"" + info.getLongLabel() + "\" -> " + info.getIntent().toUri(0));
                    return;
                }
                // Returns without settle(): installing posts nothing to the looper.
                case "package": install(new JSONObject(rest)); return;
                case "launch":
                    // Fewer than three words means a plain launch; otherwise "link" makes a view
                    // intent and any other second word is taken as a shortcut whose id is the
                    // third word.
                    launch(words.length < 3 ? null : words[1].equals("link") ? new Intent(Intent.ACTION_VIEW, Uri.parse(words[2]))
                            : MainActivity.createShortcut(activity, words[2], words[2], words[2]).getIntent());
                    break;
                case "consent": {
                    // Null when neither MainActivity nor quick connect has asked for consent, and
                    // then nothing is delivered.
                    ShadowActivity.IntentForResult request = consentRequest();
                    if (request == null) { out.println("no consent screen open"); return; }
                    // Takes the request off Robolectric's list, so consentRequest() no longer
                    // finds it and settle() stops treating the screen as open.
                    shadowOf(activity).getNextStartedActivityForResult();
                    // Android remembers a granted consent: prepare() then returns null.
                    if (rest.equals("ok")) ShadowVpnService.setPrepareResult(null);
                    int result = rest.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
                    // 7401 is the quick-connect request; its result goes to that activity, paused
                    // and resumed around it as when the consent screen covered it.
                    if (request.requestCode == 7401 && quick != null) {
                        // Quick connect asked: its window pauses under the consent screen.
                        quick.pause();
                        shadowOf(quick.get()).receiveResult(request.intent, result, null);
                        quick.resume();
                        out.println("quick connect " + (quick.get().isFinishing() ? "finished" : "open"));
                    } else {
                        // Any other consent request, 7301 or one whose quick-connect activity is
                        // not around, is answered to MainActivity.
                        shadowOf(activity).receiveResult(request.intent, result, null);
                    }
                    break;
                }
                case "tile":
                    // onStartListening runs before every click, as Android binds and listens to
                    // the tile while the panel shows it.
                    if (tile == null) tile = Robolectric.buildService(VpnTileService.class).create().get();
                    tile.onStartListening();
                    tile.onClick();
                    settle();
                    Tile shown = tile.getQsTile();
                    // The array is indexed by the tile state: unavailable 0, inactive 1, active 2.
                    out.println("tile " + new String[] {"unavailable", "inactive", "active"}[shown.getState()] + " \"" + shown.getLabel() + "\" \"" + shown.getSubtitle() + "\"");
                    return;
                case "widget":
                    // The toggle broadcast is handed straight to the receiver's onReceive rather
                    // than sent through the system.
                    if (rest.equals("toggle")) {
                        new WillWidgetToggleReceiver().onReceive(app(), new Intent(app(), WillWidgetToggleReceiver.class).setAction("space.quadavio.client.WIDGET_TOGGLE"));
                    } else {
                        ComponentName provider = new ComponentName(app(), WillStatusWidget.class);
                        AppWidgetManager manager = AppWidgetManager.getInstance(app());
                        // Binds widget id 1 when none is bound, so the first update has a widget
                        // to draw and showWidgets() has one to print.
                        if (manager.getAppWidgetIds(provider).length == 0) shadowOf(manager).bindAppWidgetId(1, provider);
                        new WillStatusWidget().onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(provider)));
                    }
                    settle();
                    showWidgets();
                    return;
                case "pause":
                    // Any word other than "resume" delivers the cancel action.
                    new VpnPauseReceiver().onReceive(app(), new Intent(app(), VpnPauseReceiver.class).setAction(rest.equals("resume") ? "space.quadavio.client.PAUSE_RESUME" : "space.quadavio.client.PAUSE_CANCEL"));
                    break;
                case "boot": new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED)); break;
                case "quick": quickConnect(new Intent(app(), QuickConnectActivity.class)); break;
                // Seconds may be fractional: "wait 1.5" advances the main looper's clock by 1500
                // ms, running what was scheduled in that time.
                case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000))); break;
                case "network": network(rest.equals("back")); break;
                // Stops the core by the service's handle without telling the service; before any
                // service started, service is null and the command prints "failed".
                case "core": ShoesNative.stop(service.get().nativeHandle); break;
                case "notification": notification(rest); break;
                case "connection": {
                    String[] parts = rest.split("\\s+");
                    // The key is the first five words joined by single spaces (protocol, local
                    // address and port, remote address and port); the value is the package's uid,
                    // or -1 for "none", and a package not installed fails the command.
                    ShadowConnectionOwners.owners.put(String.join(" ", Arrays.copyOf(parts, 5)),
                            parts[5].equals("none") ? -1 : app().getPackageManager().getApplicationInfo(parts[5], 0).uid);
                    return;
                }
                case "owner": {
                    // Connects to the socket path the core was last started with, sends the rest
                    // as one line and prints the one-line answer.
                    LocalSocket socket = new LocalSocket();
                    socket.connect(new LocalSocketAddress(ShoesNative.ownerSocket));
                    socket.getOutputStream().write((rest + "\n").getBytes(StandardCharsets.UTF_8));
                    out.println("owner " + JSONObject.quote(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine()));
                    socket.close();
                    return;
                }
                // Any other first word names a channel; the third word, parsed as one JSON value,
                // becomes the arguments, and no third word gives null.
                default: call(words[0], words.length > 1 ? words[1] : "", words.length > 2 ? fromJson(new JSONTokener(words[2]).nextValue()) : null);
            }
            // Reached only by the cases that break; the ones that return have printed their own
            // result and skip settling.
            settle();
        } catch (Exception e) {
            // Any failure, including bad JSON or a missing argument word, is printed and the
            // console reads the next line.
            out.println("failed: " + e);
        }
    }

    /** Installs a package as the package manager would list it; see HELP for the keys. */
    void install(JSONObject json) throws Exception {
        String name = json.getString("package");
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // The counter grows before use, so uids start at 10101 and no two installs share one.
        info.applicationInfo.uid = 10100 + ++packages;
        info.applicationInfo.nonLocalizedLabel = json.optString("label", null);
        // Both flags may be set together; a missing key reads as false.
        info.applicationInfo.flags = (json.optBoolean("system") ? ApplicationInfo.FLAG_SYSTEM : 0)
                | (json.optBoolean("updated") ? ApplicationInfo.FLAG_UPDATED_SYSTEM_APP : 0);
        // Internet marks the permission both requested and granted, as a package holding it would
        // be listed.
        if (json.optBoolean("internet")) {
            info.requestedPermissions = new String[] {"android.permission.INTERNET"};
            info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(info);
        // Maps the uid back to the package name, so lookups by uid find this package.
        packageManager.setPackagesForUid(info.applicationInfo.uid, name);
        // A launcher package gets a Main activity with a MAIN/LAUNCHER filter, so launcher queries
        // list it.
        if (json.optBoolean("launcher")) {
            ComponentName main = new ComponentName(name, name + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
        if (json.has("activity")) packageManager.addActivityIfNotPresent(new ComponentName(name, json.getString("activity")));
        // Read as a long and cast, so an ARGB colour above the int range can be written in
        // decimal: 4278190335 becomes the int -16776961, opaque blue.
        if (json.has("icon")) packageManager.setApplicationIcon(name, new ColorDrawable((int) json.getLong("icon")));
        out.println("installed " + name + ", uid " + info.applicationInfo.uid);
    }

    /** Delivers the default-network callbacks as Android does when the network goes or comes back. */
    void network(boolean back) {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        // Read before the change, so a loss reports the network that was active.
        Network network = connectivity.getActiveNetwork();
        shadow.setDefaultNetworkActive(back);
        if (back) {
            // Read again once the default network is active, and given internet, validated and
            // not-VPN capabilities.
            network = connectivity.getActiveNetwork();
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
            shadow.setNetworkCapabilities(network, capabilities);
            // Each registered callback gets onAvailable, then onCapabilitiesChanged, in that
            // order.
            for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, capabilities);
            }
        } else if (network != null) {
            // With no active network before the loss there is nothing to report, and no callback
            // is called.
            for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) callback.onLost(network);
        }
    }

    /** Prints the service's notification; with action, taps the action whose intent's action ends in "." + action. */
    void notification(String action) throws Exception {
        // Reads the notification posted under id 1.
        Notification shown = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
        if (shown == null) { out.println("no notification"); return; }
        StringBuilder line = new StringBuilder("notification \"" + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "\" sub \"" + shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) + "\"");
        // A notification without actions has a null array, which is read as empty.
        for (Notification.Action each : shown.actions != null ? shown.actions : new Notification.Action[0]) {
            // The action's name is the action of its pending intent; the label shows only the part
            // after the last dot.
            String name = shadowOf(each.actionIntent).getSavedIntent().getAction();
            line.append(" [").append(each.title).append(": ").append(name.substring(name.lastIndexOf('.') + 1)).append("]");
            // The first action whose name ends in the given word is sent, and nothing is printed.
            if (!action.isEmpty() && name.endsWith("." + action)) {
                each.actionIntent.send();
                return;
            }
        }
        // Without an argument the whole line is printed; with an argument that matched no action,
        // only "no action" and the word.
        out.println(action.isEmpty() ? line : "no action " + action);
    }

    /** Prints each widget's shown texts and their colours. */
    void showWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        for (int id : manager.getAppWidgetIds(new ComponentName(app(), WillStatusWidget.class))) {
            StringBuilder line = new StringBuilder("widget " + id + ":");
            texts(shadowOf(manager).getViewFor(id), line);
            out.println(line);
        }
    }

    static void texts(View view, StringBuilder line) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // Each visible text shows its id's resource entry name, its text and its current
            // colour in hexadecimal ARGB.
            line.append(" ").append(view.getResources().getResourceEntryName(view.getId())).append(" \"").append(((TextView) view).getText())
                    .append("\" #").append(Integer.toHexString(((TextView) view).getCurrentTextColor()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), line);
        }
    }

    /** Calls method on the channel whose name is channelName or ends with "/" + channelName. */
    public void call(String channelName, String method, Object arguments) {
        // Matches the full name or its last segment; if several match, the last one found wins.
        IntentRouter channel = null;
        for (IntentRouter c : activity.channels.values()) {
            if (c.name.equals(channelName) || c.name.endsWith("/" + channelName)) channel = c;
        }
        if (channel == null) { out.println("no channel " + channelName + "; type help"); return; }
        String label = shortName(channel.name) + " " + method;
        // Counted before the call, since a handler may reply at once, inside channel.call.
        pending++;
        channel.call(method, arguments, new ResultCallback() {
            public void success(Object result) { pending--; out.println(label + " = " + render(result)); }
            public void error(String code, String message, Object details) { pending--; out.println(label + " error " + code + ": " + message + (details != null ? " (" + render(details) + ")" : "")); }
            public void notImplemented() { pending--; out.println(label + " not implemented"); }
        });
    }

    /** Runs the main looper until every reply came (or ten seconds), then the started components. */
    void settle() throws InterruptedException {
        // Waits at most ten seconds of wall time for replies that background work posts to the
        // main looper.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // An open consent screen ends the wait early: a reply that waits on the user cannot
            // come until a "consent" line answers.
            if (pending == 0 || consentRequest() != null) break;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        if (pending > 0) out.println("(" + pending + " reply pending" + (consentRequest() != null ? "; the consent screen is open: consent ok|cancel)" : ")"));
        // Each service start the app asked for is taken from the list, printed with its action and
        // extras, and delivered.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            out.println("service <- " + started.getAction() + " " + render(started.getExtras() != null ? bundle(started) : null));
            if (service == null) service = Robolectric.buildService(QuadaVioService.class, started).create();
            // Delivers the intent as a new start with flags 0 and the next start id.
            service.withIntent(started).startCommand(0, ++startId);
            // The core starts and stops on the service's executor; wait (up to two seconds) for it.
            for (int i = 0; i < 200 && (QuadaVioService.currentState.status == VpnState.STARTING
                    || QuadaVioService.currentState.status == VpnState.STOPPING); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // One more pass lets work the service posted after the core's state settled run before
            // the next start or command.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Started activities are printed as intent URIs; a quick-connect one is built and shown.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            out.println("activity <- " + started.toUri(0));
            if (started.getComponent() != null && started.getComponent().getClassName().equals(QuickConnectActivity.class.getName())) quickConnect(started);
        }
    }

    /** The open VPN consent screen, asked for by MainActivity (7301) or quick connect (7401). */
    ShadowActivity.IntentForResult consentRequest() {
        // Peeks without removing, so the request stays open for "consent" to answer.
        ShadowActivity.IntentForResult request;
        // Robolectric lists plain starts here too, with request code -1; they are dropped.
        while ((request = shadowOf(activity).peekNextStartedActivityForResult()) != null
                && request.requestCode != 7301 && request.requestCode != 7401) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        return request;
    }

    void quickConnect(Intent intent) {
        // Each call builds a new activity and replaces the previous one in quick.
        quick = Robolectric.buildActivity(QuickConnectActivity.class, intent).setup();
        out.println("quick connect " + (quick.get().isFinishing() ? "finished" : "open"));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    // The part after the last '/'; a name without '/' is returned whole.
    static String shortName(String channelName) {
        return channelName.substring(channelName.lastIndexOf('/') + 1);
    }

    // Copies the extras into an ordered map, so render() prints them as a JSON object.
    static Map<String, Object> bundle(Intent intent) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : intent.getExtras().keySet()) map.put(key, intent.getExtras().get(key));
        return map;
    }

    /** JSON as the Flutter codec hands it to Java: maps, lists, Integer or Long, Double, String, Boolean, null. */
    static Object fromJson(Object json) throws Exception {
        // Objects and arrays are converted recursively, keeping key order.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).get(i)));
            return list;
        }
        // JSON null becomes Java null; numbers, strings and booleans pass on as org.json parsed
        // them.
        return json == JSONObject.NULL ? null : json;
    }

    /** A reply as text: JSON, with byte arrays shown by size (and as PNG when they are one). */
    static String render(Object value) {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            // A PNG file's bytes 1 to 3 are the ASCII letters P, N and G.
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            return "<" + (png ? "PNG " : "") + bytes.length + " bytes>";
        }
        if (value instanceof String) return JSONObject.quote((String) value);
        if (value instanceof Map || value instanceof List) {
            // JSONObject.wrap gives null for a value it cannot wrap, and the value's own text is
            // used then; only quoted strings of at least 100 characters are cut.
            Object json = JSONObject.wrap(value);
            // Long strings inside (an encoded image) are cut to their first 60 characters.
            return json != null ? json.toString().replaceAll("\"([^\"]{60})[^\"]{40,}\"", "\"$1...\"") : String.valueOf(value);
        }
        // Numbers, booleans and null are printed as their plain text, null as "null".
        return String.valueOf(value);
    }
}
