package app.bridge;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own log: every line goes to logcat and, once init has been given a context, is
 * appended to filesDir/native.log. When that file passes 512 KiB it is rolled over to
 * native.log.1 (replacing an older one), so the two files stay small; nativeLog reads them back
 * and clearNativeLog deletes them. A failed write never reaches the caller.
 */
public final class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();
    public static final AppLogger logger = INSTANCE;
    static final long ROLL_SIZE = 524288L;

    private File logFile;
    private File rolledFile;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private AppLogger() {
    }

    /** Points the log at the app's files directory; later calls change nothing. */
    public static void init(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.logFile != null) {
                return;
            }
            File filesDir = context.getApplicationContext().getFilesDir();
            INSTANCE.logFile = new File(filesDir, "native.log");
            INSTANCE.rolledFile = new File(filesDir, "native.log.1");
        }
    }

    public static void warn(String tag, String message) {
        INSTANCE.warn(tag, message, null);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
        write('D', tag, message, null);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
        write('I', tag, message, null);
    }

    public void log(String tag, String message, Throwable error) {
        info(tag, message + (error == null ? "" : "\n" + stackTrace(error)));
    }

    public void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
        write('W', tag, message, error);
    }

    public void w(String tag, String message, Throwable error) {
        warn(tag, message, error);
    }

    public void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
        write('E', tag, message, error);
    }

    public void logError(String tag, String message, Throwable error) {
        error(tag, message, error);
    }

    private synchronized void write(char level, String tag, String message, Throwable error) {
        if (logFile == null) {
            return;
        }
        String line = timeFormat.format(new Date()) + " " + level + "/" + tag + ": " + message + "\n"
                + (error == null ? "" : stackTrace(error));
        try {
            if (logFile.length() >= ROLL_SIZE) {
                rolledFile.delete();
                logFile.renameTo(rolledFile);
            }
            try (FileOutputStream out = new FileOutputStream(logFile, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String stackTrace(Throwable error) {
        StringWriter text = new StringWriter();
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
