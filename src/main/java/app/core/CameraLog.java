/*
 * The camera log level gate: error messages are logged unless the minimum level is above
 * Log.ERROR; the default minimum is Log.DEBUG.
 */
package app.core;

import android.util.Log;

public final class CameraLog {
    public static int minLevel = Log.DEBUG;

    private CameraLog() {
    }

    public static boolean isErrorLoggable() {
        return minLevel <= Log.ERROR;
    }
}
