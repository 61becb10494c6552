/*
 * Routes channel method calls to Android platform actions on behalf of the main activity and
 * answers each through the ResultCallback it is given. The kind chosen at construction selects one
 * of three method sets. Kind 0 covers VPN start and stop, device and permission queries, widget
 * theming and diagnostics. Kind 1 covers APK updates and installing. Any other kind reads, then
 * clears, the launch intent's data or shortcut extra. Quick lookups reply inline, while slower
 * work goes to the activity's workerPool or the service's executor with the callback attached, so
 * the dispatcher itself does not reply in those cases.
 */
package app.bridge;

import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.quadavio.client.MainActivity;
import space.quadavio.client.QuadaVioService;

import calls.MethodCall;
import channel.CallHandler;
import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyLists;
import collections.MapUtils;
import app.profile.ServiceStarter;
import app.pairs.KeyValue;
import reply.ResultCallback;
import text.TextReplacer;
import update.ApkUpdater;

public final class MethodCallDispatcher implements CallHandler {
    /**
     * Values other than 0 and 1 select the launch-intent handlers in the default branch.
     */
    public final int kind;
    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, ResultCallback resultCallback) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                String method = (String) methodCall.method;
                // A null method name skips the switch and falls through to notImplemented.
                if (method != null) {
                    switch (method) {
                        case "vpnSettings": {
                            // Launch errors are swallowed, so the reply is success(null) whether
                            // or not the VPN settings screen appeared.
                            try {
                                mainActivity.startActivity(new Intent("android.settings.VPN_SETTINGS"));
                            } catch (Throwable ignored) {
                            }
                            resultCallback.success(null);
                            return;
                        }
                        case "openPermission": {
                            // The app details page for this package serves both as the default
                            // target and as the fallback when a more specific page fails to open.
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", mainActivity.getPackageName(), null));
                            // battery, notifications and install map to dedicated screens, and
                            // autostart maps to a null marker. Any other value, or a missing kind,
                            // uses the details page.
                            String permissionKind = (String) methodCall.argument("kind");
                            Intent target;
                            if (permissionKind != null) {
                                switch (permissionKind) {
                                    case "battery":
                                        target = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(Uri.parse("package:" + mainActivity.getPackageName()));
                                        break;
                                    case "notifications":
                                        // The per-app notification settings action and its package
                                        // extra exist only from API 26, so older releases use the
                                        // details page.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            target = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName());
                                        } else {
                                            target = intent;
                                        }
                                        break;
                                    case "autostart":
                                        // null here means the autostart page. It is routed to
                                        // SettingsLauncher.openAutostartSettings below rather than
                                        // to startActivity.
                                        target = null;
                                        break;
                                    case "install":
                                        // The per-app unknown-sources screen exists from API 26;
                                        // earlier releases use the details page.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            target = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse("package:" + mainActivity.getPackageName()));
                                        } else {
                                            target = intent;
                                        }
                                        break;
                                    default:
                                        target = intent;
                                        break;
                                }
                            } else {
                                target = intent;
                            }
                            // opened records whether any screen was started. Exceptions from the
                            // first attempt are caught so that the fallback below can still run.
                            boolean opened;
                            try {
                                if (target == null) {
                                    SettingsLauncher.openAutostartSettings(mainActivity);
                                } else {
                                    mainActivity.startActivity(target);
                                }
                                opened = true;
                            } catch (Throwable e) {
                                opened = false;
                            }
                            // Fall back to the app details screen when the specific page can't be opened.
                            if (!opened) {
                                try {
                                    mainActivity.startActivity(intent);
                                    opened = true;
                                } catch (Throwable e) {
                                    opened = false;
                                }
                            }
                            // Example: kind "install" on a device that rejects that screen makes
                            // the first start throw, the details page opens, and the reply is
                            // true. If both launches throw, the reply is false.
                            resultCallback.success(opened);
                            return;
                        }
                        case "device": {
                            String model = Build.MANUFACTURER + " " + Build.MODEL;
                            KeyValue modelPair = new KeyValue("model", model);
                            KeyValue releasePair = new KeyValue("release", Build.VERSION.RELEASE);
                            KeyValue sdkPair = new KeyValue("sdk", Build.VERSION.SDK_INT);
                            // All supported ABIs are returned as a List so the channel codec can
                            // encode them.
                            List abis = ArrayUtils.asList(Build.SUPPORTED_ABIS);
                            KeyValue abisPair = new KeyValue("abis", abis);
                            UiModeManager uiModeManager = mainActivity.getSystemService(UiModeManager.class);
                            // Mode type 4 is the television UI mode.
                            boolean tv = uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                                    || mainActivity.getPackageManager().hasSystemFeature("android.software.leanback");
                            // tv is true when either the current UI mode is television or the
                            // leanback feature is present, so a TV device running in another UI
                            // mode still reports true.
                            resultCallback.success(MapUtils.mapOf(modelPair, releasePair, sdkPair, abisPair, new KeyValue("tv", tv)));
                            return;
                        }
                        case "traffic": {
                            int uid = android.os.Process.myUid();
                            // Raw byte totals for this app's own UID only, so any rate has to be
                            // derived by comparing successive calls.
                            resultCallback.success(MapUtils.mapOf(new KeyValue("rx", TrafficStats.getUidRxBytes(uid)), new KeyValue("tx", TrafficStats.getUidTxBytes(uid))));
                            return;
                        }
                        case "nativeLog":
                            // DiagnosticTask receives the callback and runs on the worker pool.
                            // Its last argument picks the diagnostic: 1 here, while the other
                            // cases use 0, 2, 3, 4 and 5.
                            mainActivity.workerPool.execute(new DiagnosticTask(mainActivity, resultCallback, 1));
                            return;
                        case "widgetTheme": {
                            LinkedHashMap colors = new LinkedHashMap<>();
                            Object arguments = methodCall.arguments;
                            // Arguments that are not a map count as empty. Nothing is stored, but
                            // the widgets are still refreshed.
                            Map argumentMap = arguments instanceof Map ? (Map) arguments : null;
                            if (argumentMap != null) {
                                for (Map.Entry entry : (Set<Map.Entry>) argumentMap.entrySet()) {
                                    Object key = entry.getKey();
                                    Object value = entry.getValue();
                                    // Only String keys with Number values are kept, and each
                                    // number is truncated to an int color. Other entries are
                                    // dropped.
                                    if ((key instanceof String) && (value instanceof Number)) {
                                        colors.put(key, ((Number) value).intValue());
                                    }
                                }
                            }
                            Context applicationContext = mainActivity.getApplicationContext();
                            SharedPreferences.Editor edit = applicationContext.getSharedPreferences("will_widget", Context.MODE_PRIVATE).edit();
                            // Only names listed in WidgetUpdater.themeKeys are stored, each under
                            // a "theme_" prefix. Names missing from the call keep their previously
                            // stored color.
                            for (String themeKey : (List<String>) WidgetUpdater.themeKeys) {
                                Integer color = (Integer) colors.get(themeKey);
                                if (color != null) {
                                    edit.putInt("theme_" + themeKey, color.intValue());
                                }
                            }
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so it does not block this thread.
                            edit.apply();
                            WidgetUpdater.updateAll(2, applicationContext, null);
                            resultCallback.success(null);
                            return;
                        }
                        case "appIcon": {
                            String packageArgument = (String) methodCall.argument("package");
                            // A missing package argument becomes an empty string, so StartTask
                            // never receives null.
                            String packageName = packageArgument == null ? "" : packageArgument;
                            // StartTask with kind 1 runs on the worker pool with the callback. No
                            // reply is sent here.
                            mainActivity.workerPool.execute(new StartTask(mainActivity, packageName, resultCallback, 1));
                            return;
                        }
                        case "stopInstance": {
                            Number number = (Number) methodCall.argument("handle");
                            // A missing handle becomes 0. DeferredTask kind 0 stops the instance
                            // on the service executor, refreshes the state hub and then posts the
                            // reply to the main handler.
                            QuadaVioService.executor.execute(new DeferredTask(mainActivity, (number != null ? number : 0).longValue(), resultCallback));
                            return;
                        }
                        case "processExitList":
                            mainActivity.workerPool.execute(new DiagnosticTask(mainActivity, resultCallback, 2));
                            return;
                        case "batteryExemption": {
                            PowerManager powerManager = mainActivity.getSystemService(PowerManager.class);
                            // The system exemption prompt is shown only when the app is not
                            // already exempt. The reply is success(null) in every case, so it
                            // never reports what the user chose.
                            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(mainActivity.getPackageName())) {
                                try {
                                    mainActivity.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS").setData(Uri.parse("package:" + mainActivity.getPackageName())));
                                } catch (Throwable ignored) {
                                }
                            }
                            resultCallback.success(null);
                            return;
                        }
                        case "prepare": {
                            // VpnService.prepare returns null when this app already holds VPN
                            // consent, so the call answers true right away without any UI.
                            Intent prepare = VpnService.prepare(mainActivity);
                            if (prepare == null) {
                                resultCallback.success(Boolean.TRUE);
                                return;
                            }
                            // A consent request still pending is answered as declined before being replaced.
                            ResultCallback previousCallback = mainActivity.consentCallback;
                            if (previousCallback != null) {
                                previousCallback.success(Boolean.FALSE);
                            }
                            // The new callback is stored on the activity instead of being answered
                            // here. Only one consent callback is kept at a time.
                            mainActivity.consentCallback = resultCallback;
                            mainActivity.startActivityForResult(prepare, 7301);
                            return;
                        }
                        case "coreVersion":
                            QuadaVioService.executor.execute(new DiagnosticTask(mainActivity, resultCallback, 0));
                            return;
                        case "apps": {
                            boolean needsRequest;
                            try {
                                // A request is needed only when the platform defines this
                                // permission and it is not yet granted. Any lookup error, such as
                                // an unknown permission name, counts as no request.
                                needsRequest = mainActivity.getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0) != null && mainActivity.checkSelfPermission("com.android.permission.GET_INSTALLED_APPS") != PackageManager.PERMISSION_GRANTED;
                            } catch (Throwable e) {
                                needsRequest = false;
                            }
                            if (needsRequest) {
                                try {
                                    mainActivity.requestPermissions(new String[]{"com.android.permission.GET_INSTALLED_APPS"}, 7302);
                                } catch (Throwable ignored) {
                                }
                            }
                            // The app list task starts at once, whether the permission was
                            // granted, refused or is still being asked for.
                            mainActivity.workerPool.execute(new DiagnosticTask(mainActivity, resultCallback, 5));
                            return;
                        }
                        case "stop": {
                            Intent intent = new Intent(mainActivity, QuadaVioService.class).setAction("space.quadavio.client.STOP");
                            String why = (String) methodCall.argument("why");
                            // The from extra records the caller, e.g. why "user" gives "app:
                            // user", and a missing why gives "app: ?".
                            mainActivity.startService(intent.putExtra("from", "app: ".concat(why != null ? why : "?")));
                            // true only means the stop intent was sent, not that the service has
                            // already stopped.
                            resultCallback.success(Boolean.TRUE);
                            return;
                        }
                        case "start": {
                            // config and server are passed through exactly as received, even when
                            // they are null.
                            String config = (String) methodCall.argument("config");
                            String server = (String) methodCall.argument("server");
                            Intent startIntent = new Intent(mainActivity, QuadaVioService.class).setAction("space.quadavio.client.START").putExtra("config", config).putExtra("server", server);
                            String splitMode = (String) methodCall.argument("splitMode");
                            if (splitMode == null) {
                                splitMode = "off";
                            }
                            Intent withSplitMode = startIntent.putExtra("splitMode", splitMode);
                            List splitApps = (List) methodCall.argument("splitApps");
                            List apps;
                            if (splitApps != null) {
                                apps = splitApps;
                            } else {
                                apps = EmptyLists.INSTANCE;
                            }
                            // splitApps must hold only strings, because copying into a String[]
                            // throws ArrayStoreException for any other element type.
                            Intent withSplitApps = withSplitMode.putExtra("splitApps", (String[]) apps.toArray(new String[0]));
                            // Defaults for absent arguments: splitMode "off", no splitApps,
                            // killSwitch and keepAwake false, mtu 9000, notifSpeed and notifTime
                            // true, pingMs -1.
                            Boolean killSwitch = (Boolean) methodCall.argument("killSwitch");
                            Intent withKillSwitch = withSplitApps.putExtra("killSwitch", killSwitch != null ? killSwitch.booleanValue() : false);
                            Boolean keepAwake = (Boolean) methodCall.argument("keepAwake");
                            Intent withKeepAwake = withKillSwitch.putExtra("keepAwake", keepAwake != null ? keepAwake.booleanValue() : false);
                            // mtu and pingMs are cast to Integer, so the channel must deliver them
                            // as ints; a Long value would throw ClassCastException.
                            Integer mtu = (Integer) methodCall.argument("mtu");
                            Intent withMtu = withKeepAwake.putExtra("mtu", mtu != null ? mtu.intValue() : 9000);
                            Boolean notifSpeed = (Boolean) methodCall.argument("notifSpeed");
                            Intent withNotifSpeed = withMtu.putExtra("notifSpeed", notifSpeed != null ? notifSpeed.booleanValue() : true);
                            Boolean notifTime = (Boolean) methodCall.argument("notifTime");
                            Intent withNotifTime = withNotifSpeed.putExtra("notifTime", notifTime != null ? notifTime.booleanValue() : true);
                            Integer pingMs = (Integer) methodCall.argument("pingMs");
                            // The check extra is added even when it is null.
                            Intent serviceIntent = withNotifTime.putExtra("pingMs", pingMs != null ? pingMs.intValue() : -1).putExtra("check", (String) methodCall.argument("check"));
                            // From API 26 the start goes through
                            // ServiceStarter.startForegroundService, while older releases use a
                            // plain startService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ServiceStarter.startForegroundService(mainActivity, serviceIntent);
                            } else {
                                mainActivity.startService(serviceIntent);
                            }
                            // true only reports that the start intent was dispatched. The
                            // service's progress is read separately through the state method.
                            resultCallback.success(Boolean.TRUE);
                            return;
                        }
                        case "state":
                            // statusMap converts the service's shared currentState at the moment
                            // of the call into a map for the channel.
                            resultCallback.success(mainActivity.statusMap(QuadaVioService.currentState));
                            return;
                        case "startInstance": {
                            String config = (String) methodCall.argument("config");
                            String configText = config == null ? "" : config;
                            String filesPath = mainActivity.getFilesDir().getAbsolutePath();
                            // The placeholder is replaced with the absolute files directory, e.g.
                            // with filesDir /a/files, "__WILL_FILES_DIR__/geo.db" becomes
                            // "/a/files/geo.db". A missing config becomes an empty string first.
                            String resolvedConfig = TextReplacer.replace(configText, "__WILL_FILES_DIR__", filesPath);
                            // StartTask kind 0 starts the instance on the service executor, not on
                            // the worker pool, with the callback attached.
                            QuadaVioService.executor.execute(new StartTask(mainActivity, resolvedConfig, resultCallback, 0));
                            return;
                        }
                        case "coreLog":
                            mainActivity.workerPool.execute(new DiagnosticTask(mainActivity, resultCallback, 4));
                            return;
                        case "islandPreview": {
                            Drawable drawable = mainActivity.getDrawable(2131165352);
                            String encodedIcon;
                            if (drawable != null) {
                                // 37 dp converted to pixels and truncated, e.g. density 2.75 gives
                                // 101.75, which becomes 101 px. The size is raised to 1 so that
                                // createBitmap never gets zero.
                                int size = (int) (37 * mainActivity.getResources().getDisplayMetrics().density);
                                if (size < 1) {
                                    size = 1;
                                }
                                Bitmap createBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(createBitmap);
                                // The drawable is tinted white and stretched over the whole square
                                // bitmap before it is rendered.
                                drawable.setTint(Color.WHITE);
                                drawable.setBounds(0, 0, size, size);
                                drawable.draw(canvas);
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                createBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                // PNG bytes are Base64-encoded without line breaks. A missing
                                // drawable yields an empty icon string.
                                encodedIcon = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
                            } else {
                                encodedIcon = null;
                            }
                            String icon = encodedIcon != null ? encodedIcon : "";
                            Iterable languages = PreviewLocalizer.languages;
                            int capacity = MapUtils.mapCapacity(CollectionUtils.sizeOrDefault(languages));
                            // Capacity is sized from the language count, with 16 as the minimum.
                            Map previews = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                            for (Object language : languages) {
                                // Every language gets a preview built from the same fixed sample
                                // arguments, so only the language differs between entries.
                                previews.put(language, PreviewLocalizer.preview((String) language, "\ud83c\udde9\ud83c\uddea\u2192\ud83c\uddf7\ud83c\uddfa", 42, 778240L, 100352L));
                            }
                            // The icon is added as one more key next to the language keys in the
                            // returned map.
                            resultCallback.success(MapUtils.plus(previews, new KeyValue("icon", icon)));
                            return;
                        }
                        case "permissions": {
                            PowerManager powerManager = mainActivity.getSystemService(PowerManager.class);
                            NotificationManager notificationManager = mainActivity.getSystemService(NotificationManager.class);
                            // A missing NotificationManager reports notifications as enabled,
                            // while a missing PowerManager reports the battery exemption as not
                            // granted.
                            Boolean notifications = notificationManager != null ? notificationManager.areNotificationsEnabled() : true;
                            KeyValue notificationsPair = new KeyValue("notifications", notifications);
                            int sdk = Build.VERSION.SDK_INT;
                            Boolean battery = powerManager != null && powerManager.isIgnoringBatteryOptimizations(mainActivity.getPackageName());
                            KeyValue batteryPair = new KeyValue("battery", battery);
                            Boolean camera = mainActivity.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
                            KeyValue cameraPair = new KeyValue("camera", camera);
                            // Before API 26 there is no per-app install grant, so install is
                            // reported as true.
                            Boolean install = sdk < Build.VERSION_CODES.O || mainActivity.getPackageManager().canRequestPackageInstalls();
                            KeyValue installPair = new KeyValue("install", install);
                            // "screen" when any autostart intent is available. Otherwise
                            // "appDetails" when a fallback exists, otherwise "none".
                            String autostart = !SettingsLauncher.autostartIntents(mainActivity).isEmpty() ? "screen" : SettingsLauncher.appDetailsFallback() != null ? "appDetails" : "none";
                            resultCallback.success(MapUtils.mapOf(notificationsPair, batteryPair, cameraPair, installPair, new KeyValue("autostart", autostart)));
                            return;
                        }
                        case "launchPackage": {
                            String packageArgument = (String) methodCall.argument("package");
                            String packageName = packageArgument == null ? "" : packageArgument;
                            // getLaunchIntentForPackage returns null for an unknown package or one
                            // without a launcher entry, which includes the empty-string default.
                            Intent launchIntentForPackage = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (launchIntentForPackage != null) {
                                try {
                                    mainActivity.startActivity(launchIntentForPackage);
                                } catch (Throwable ignored) {
                                }
                            }
                            // The reply is true whenever a launch intent existed, even if starting
                            // it threw and the error was swallowed.
                            resultCallback.success(launchIntentForPackage != null);
                            return;
                        }
                        case "clearNativeLog": {
                            Context applicationContext = mainActivity.getApplicationContext();
                            File filesDir = applicationContext.getApplicationContext().getFilesDir();
                            // Both the current log and its rotated ".1" file are removed. delete
                            // just returns false for a file that does not exist.
                            new File(filesDir, "native.log").delete();
                            new File(filesDir, "native.log.1").delete();
                            resultCallback.success(null);
                            return;
                        }
                        case "processExits":
                            mainActivity.workerPool.execute(new DiagnosticTask(mainActivity, resultCallback, 3));
                            return;
                        default:
                            break;
                    }
                }
                // Reached for a null method name or any name that kind 0 does not recognise.
                resultCallback.notImplemented();
                return;
            }
            case 1: {
                String method = (String) methodCall.method;
                if (method != null) {
                    switch (method) {
                        case "cacheDir":
                            resultCallback.success(mainActivity.getCacheDir().getAbsolutePath());
                            return;
                        case "applyApkOta":
                            // ApkUpdater receives the whole MethodCall and the callback and runs
                            // on the worker pool with kind 3. No reply is sent here.
                            mainActivity.workerPool.execute(new ApkUpdater(mainActivity, methodCall, resultCallback, 3));
                            return;
                        case "install": {
                            String path = (String) methodCall.argument("path");
                            // A missing path becomes an empty path. FileProvider.getUriForFile
                            // throws IllegalArgumentException unless the file lies under a root
                            // configured for the "<package>.updates" authority.
                            File file = new File(path != null ? path : "");
                            Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".updates", file);
                            // The installer is granted read access to the content URI. NEW_TASK
                            // lets the installer open as its own task.
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            // true means the installer screen was launched, not that the package
                            // was installed.
                            resultCallback.success(Boolean.TRUE);
                            return;
                        }
                        case "installedApk":
                            // sourceDir is the path of this app's own installed base APK.
                            resultCallback.success(mainActivity.getApplicationInfo().sourceDir);
                            return;
                        default:
                            break;
                    }
                }
                resultCallback.notImplemented();
                return;
            }
            default: {
                String method = (String) methodCall.method;
                if ("initial".equals(method)) {
                    Intent intent = mainActivity.getIntent();
                    // The reply carries the data URI the activity was launched with, or null when
                    // there is none. The data is then cleared, so a second "initial" call returns
                    // null.
                    resultCallback.success(intent != null ? intent.getDataString() : null);
                    Intent currentIntent = mainActivity.getIntent();
                    if (currentIntent != null) {
                        currentIntent.setData(null);
                        return;
                    }
                    return;
                }
                if ("initialShortcut".equals(method)) {
                    Intent intent = mainActivity.getIntent();
                    // Works like "initial": the shortcut extra is returned once and then removed,
                    // so a repeated call gets null.
                    resultCallback.success(intent != null ? intent.getStringExtra("shortcut") : null);
                    Intent currentIntent = mainActivity.getIntent();
                    if (currentIntent != null) {
                        currentIntent.removeExtra("shortcut");
                        return;
                    }
                    return;
                }
                // Any name other than "initial" and "initialShortcut" is unimplemented for this
                // kind.
                resultCallback.notImplemented();
                return;
            }
        }
    }
}
