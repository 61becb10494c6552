/*
 * The camera log level gate: error messages are logged unless the minimum level is above ERROR
 * (android.util.Log.ERROR is 6; the default minimum is DEBUG, 3).
 */
package app.core;

public final class CameraLog {
    public static int minLevel = 3;

    private CameraLog() {
    }

    public static boolean isErrorLoggable() {
        return minLevel <= 6;
    }
}
