/*
 * Hosts the main screen and bridges platform data to the UI layer. It lists installed apps as maps
 * and renders app icons to PNG bytes. It builds launcher shortcuts, passes incoming links and
 * shortcut ids to intentListener, reports VPN-consent results to consentCallback, and turns a
 * ServiceState into a status map. Shortcuts from createShortcut carry a "shortcut" extra that
 * onNewIntent routes back as "shortcut". consentCallback is used for one result and then cleared.
 */
package space.quadavio.client;

import reply.ResultCallback;

import platform.PackageFlags;

import ui.BaseActivity;

import app.bridge.MethodCallDispatcher;
import app.bridge.VpnState;
import app.bridge.ServiceState;
import app.bridge.ShortcutInputHelper;

import app.core.VersionFileStore;

import channel.IntentRouter;

import android.app.ApplicationExitInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.pairs.KeyValue;

import collections.MapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.ResultCompat;
import kotlin.ResultKt;

import org.json.JSONObject;

import util.Checks;

import text.Strings;

public final class MainActivity extends BaseActivity {
  /**
   * While this is null, onNewIntent drops both link and shortcut routes without queuing them.
   */
  public IntentRouter intentListener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService workerPool = Executors.newFixedThreadPool(3);
    /**
     * Receives true only when request 7301 returns RESULT_OK; it is cleared after each such
     * result.
     */
    public ResultCallback consentCallback;

    /**
     * Any value outside 1 to 13, including 0 and negatives, yields "UNKNOWN".
     */
    public static String reasonName(int reason) {
      // Numeric ApplicationExitInfo reasons mapped to their names.
      switch (reason) {
        case ApplicationExitInfo.REASON_EXIT_SELF: return "EXIT_SELF";
        case ApplicationExitInfo.REASON_SIGNALED: return "SIGNALED";
        case ApplicationExitInfo.REASON_LOW_MEMORY: return "LOW_MEMORY";
        case ApplicationExitInfo.REASON_CRASH: return "CRASH";
        case ApplicationExitInfo.REASON_CRASH_NATIVE: return "CRASH_NATIVE";
        case ApplicationExitInfo.REASON_ANR: return "ANR";
        case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE: return "INITIALIZATION_FAILURE";
        case ApplicationExitInfo.REASON_PERMISSION_CHANGE: return "PERMISSION_CHANGE";
        case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE: return "EXCESSIVE_RESOURCE_USAGE";
        case ApplicationExitInfo.REASON_USER_REQUESTED: return "USER_REQUESTED";
        case ApplicationExitInfo.REASON_USER_STOPPED: return "USER_STOPPED";
        case ApplicationExitInfo.REASON_DEPENDENCY_DIED: return "DEPENDENCY_DIED";
        case ApplicationExitInfo.REASON_OTHER: return "OTHER";
        default: return "UNKNOWN";
      }
    }

    /** Builds a launcher shortcut that reopens this activity with the shortcut id. */
    public static ShortcutInfo createShortcut(MainActivity context, String id, String title, String subtitle) {
      // The id travels in the "shortcut" extra, which onNewIntent reads back and routes under the
      // "shortcut" key.
      ShortcutInfo shortcut = ShortcutInputHelper.createShortcutBuilder(context, id).setShortLabel(title).setLongLabel(subtitle).setIcon(Icon.createWithResource(context, 2131165352)).setIntent(new Intent(context, MainActivity.class).setAction(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("shortcut", id)).build();
      Checks.checkNotNullExpressionValue("build(...)", shortcut);
      return shortcut;
    }

    /**
     * Throws NameNotFoundException when the package is not installed; the icon is scaled into a
     * fixed 96 by 96 square whatever its native size.
     */
    public byte[] getAppIconPng(String packageName) throws PackageManager.NameNotFoundException {
      Drawable icon = getPackageManager().getApplicationIcon(packageName);
      Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      icon.setBounds(0, 0, 96, 96);
      icon.draw(canvas);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      // The pixels are already encoded in the stream, so the bitmap can be released before
      // returning.
      bitmap.recycle();
      return out.toByteArray();
    }

    /**
     * Returns one map per installed app other than this one, with the keys package, label, system
     * and internet.
     */
    public ArrayList<Map<String, Object>> listInstalledApps() {
      PackageManager pm = getPackageManager();
      List<ApplicationInfo> apps;
      // API 33 and above use the flag set from PackageFlags; older releases use the int overload
      // with no flags.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        apps = pm.getInstalledApplications(PackageFlags.getInstalledFlags());
      } else {
        @SuppressWarnings("deprecation") List<ApplicationInfo> legacyApps = pm.getInstalledApplications(0);
        apps = legacyApps;
      }
      Checks.checkNotNull(apps);
      List<ApplicationInfo> others = new ArrayList<>();
      for (ApplicationInfo a : apps) {
        if (!Checks.areEqual(a.packageName, getPackageName())) {
          others.add(a);
        }
      }
      ArrayList<Map<String, Object>> result = new ArrayList<>();
      for (ApplicationInfo info : others) {
        Object outcome;
        try {
          boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
          boolean updatedSystem = (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
          // A system app that has received an update is not counted as part of the OS image.
          boolean os = system && !updatedSystem;
          boolean launchable = pm.getLaunchIntentForPackage(info.packageName) != null;
          KeyValue packagePair = new KeyValue("package", info.packageName);
          CharSequence label = pm.getApplicationLabel(info);
          String labelText;
          // With no usable label, the package name is shown instead.
          if (label == null || (labelText = label.toString()) == null) {
            labelText = info.packageName;
          }
          KeyValue labelPair = new KeyValue("label", labelText);
          // True only for a non-updated system app with no launcher entry; a preinstalled app with
          // a launch intent reports false.
          KeyValue systemPair = new KeyValue("system", os && !launchable);
          // Reports whether the app currently holds the INTERNET permission.
          KeyValue internetPair = new KeyValue("internet", pm.checkPermission("android.permission.INTERNET", info.packageName) == PackageManager.PERMISSION_GRANTED);
          outcome = ResultCompat.constructor_impl(MapUtils.mapOf(packagePair, labelPair, systemPair, internetPair));
        } catch (Throwable th) {
          outcome = ResultCompat.constructor_impl(ResultKt.createFailure(th));
        }
        // An app whose lookup throws is skipped, so one bad package does not empty the whole list.
        if (ResultCompat.isFailure_impl(outcome)) outcome = null;
        @SuppressWarnings("unchecked") Map<String, Object> item = (Map<String, Object>) outcome;
        if (item != null) result.add(item);
      }
      return result;
    }

    /** Called by the Flutter host once created: the main, update and links channels. */
    @Override
    public void configureFlutterEngine() {
      register("space.quadavio.client/main", new MethodCallDispatcher(this, 0));
      register("space.quadavio.client/update", new MethodCallDispatcher(this, 1));
      intentListener = register("space.quadavio.client/links", new MethodCallDispatcher(this, 2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 7301 is the consent request code.
      if (requestCode == 7301) {
        ResultCallback callback = consentCallback;
        if (callback != null) callback.success(resultCode == RESULT_OK);
        // Cleared even when no callback was set, so a later result cannot reuse a stale one.
        consentCallback = null;
      }
    }

    @Override
    public void onNewIntent(Intent intent) {
      Checks.checkNotNullParameter("intent", intent);
      super.onNewIntent(intent);
      // A data URI is routed as "open". If the same intent also carries a shortcut id, both are
      // routed, "open" first.
      String dataString = intent.getDataString();
      if (dataString != null) {
        IntentRouter intentRouter = intentListener;
        if (intentRouter != null) intentRouter.route("open", dataString, null);
      }
      String shortcutId = intent.getStringExtra("shortcut");
      if (shortcutId != null) {
        IntentRouter intentRouter = intentListener;
        if (intentRouter != null) intentRouter.route("shortcut", shortcutId, null);
      }
    }

    /** Service state as a map; the last session's check value is added while running or starting. */
    public Map statusMap(ServiceState state) {
      // Locale.ROOT keeps the lowercasing locale-independent, so for example RUNNING always
      // becomes "running".
      String statusName = state.status.name().toLowerCase(Locale.ROOT);
      KeyValue statusPair = new KeyValue("status", statusName);
      KeyValue serverPair = new KeyValue("server", state.server);
      KeyValue sincePair = new KeyValue("since", state.since);
      KeyValue errorPair = new KeyValue("error", state.error);
      VpnState status = state.status;
      String check = null;
      // The session file is read only while the service is running or starting; in other states
      // check stays null.
      if (status == VpnState.RUNNING || status == VpnState.STARTING) {
        Object outcome;
        try {
          // A missing, unreadable or malformed last-session.json leaves session null, and check
          // stays null.
          outcome = ResultCompat.constructor_impl(new JSONObject(VersionFileStore.readText(new File(getFilesDir(), "last-session.json"))));
        } catch (Throwable th) {
          outcome = ResultCompat.constructor_impl(ResultKt.createFailure(th));
        }
        JSONObject session = (JSONObject) (ResultCompat.isFailure_impl(outcome) ? null : outcome);
        if (session != null) {
          String value = session.optString("check");
          // optString returns an empty string for a missing key, so empty and blank values are
          // both treated as absent.
          if (value != null && !Strings.isBlank(value)) {
            check = value;
          }
        }
      }
      // The "check" key is always present, with a null value when no session check was found.
      return MapUtils.mapOf(statusPair, serverPair, sincePair, errorPair, new KeyValue("check", check));
    }
}
