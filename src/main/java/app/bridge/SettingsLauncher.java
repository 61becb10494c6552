/*
 * Finds and opens the vendor screen where a user lets the app start on its own (autostart), which
 * some Android skins keep outside the standard settings. When no such screen exists on the device,
 * the app details screen is the fallback.
 */
package app.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class SettingsLauncher {
    /** Known autostart screens, as package and activity class. */
    static final String[][] AUTOSTART_SCREENS = {
        {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
        {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
        {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
        {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
        {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
        {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
        {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
        {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
        {"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"},
    };

    /** The autostart screens that resolve on this device, in the order above. */
    public static List<Intent> autostartIntents(Context context) {
        List<Intent> found = new ArrayList<>();
        for (String[] screen : AUTOSTART_SCREENS) {
            Intent intent = new Intent().setComponent(new ComponentName(screen[0], screen[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                found.add(intent);
            }
        }
        return found;
    }

    /** The settings action opened when no autostart screen exists: the app details screen. */
    public static String appDetailsFallback() {
        return "android.settings.APPLICATION_DETAILS_SETTINGS";
    }

    /** Opens the first autostart screen that starts, else this app's details screen. */
    public static void openAutostartSettings(Context context) {
        for (Intent intent : autostartIntents(context)) {
            try {
                context.startActivity(intent);
                return;
            } catch (RuntimeException ignored) {
            }
        }
        context.startActivity(new Intent(appDetailsFallback(), Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
