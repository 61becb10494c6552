/*
 * Calls to framework methods newer than the app's minimum API level, kept in one place.
 */
package app.compat;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;

import java.util.List;

public final class ApiCompat {
    /** All recorded exit reasons of this package's processes, newest first (API 30 and above). */
    public static List<ApplicationExitInfo> getHistoricalProcessExitReasons(ActivityManager activityManager, String packageName) {
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 0);
    }
}
