/*
 * Turns one ApplicationExitInfo into a single log-style line; DiagnosticTask uses it as the
 * per-item transform when it joins exit records with newlines. The line holds the formatted
 * timestamp, an E/Exit: or I/Exit: tag, the reason name, the process suffix in brackets, the
 * description and the memory size, e.g. "<time> E/Exit: <reason> [main] <description> pss=200MB".
 */
package app.bridge;

import android.app.ApplicationExitInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import space.quadavio.client.MainActivity;

import listeners.VpnStateListener;
import app.text.StringUtils;
import collections.ArrayUtils;

public final class ExitInfoFormatter implements VpnStateListener {
    public final MainActivity activity;
    public final SimpleDateFormat formatter;

    public ExitInfoFormatter(MainActivity mainActivity, SimpleDateFormat simpleDateFormat) {
        this.activity = mainActivity;
        this.formatter = simpleDateFormat;
    }

    @Override
    public final Object invoke(Object obj) {
        ApplicationExitInfo info = (ApplicationExitInfo) obj;
        MainActivity context = this.activity;
        String reasonName = MainActivity.reasonName(info.getReason());
        // exit reasons reported at error level
        Set errorReasons = ArrayUtils.setOf(new Integer[]{ApplicationExitInfo.REASON_ANR, ApplicationExitInfo.REASON_CRASH,
                ApplicationExitInfo.REASON_CRASH_NATIVE, ApplicationExitInfo.REASON_LOW_MEMORY,
                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE, ApplicationExitInfo.REASON_INITIALIZATION_FAILURE});
        String processName = info.getProcessName();
        // part of the process name after the package name; empty for the main process
        String processSuffix = StringUtils.substringAfter(processName, context.getPackageName(), processName);
        if (processSuffix.length() == 0) {
            processSuffix = "main";
        }
        // getPss reports kilobytes, so dividing by 1024 gives megabytes: 204800 gives 200. Above
        // 67108864 the divisor becomes 1048576, so 134217728 gives 128.
        long pss = info.getPss();
        int divisor = 1024;
        if (pss > 67108864) {
            divisor = 1048576;
        }
        long pssSize = pss / divisor;
        // Reasons in the error set get level E and all others get I.
        String level = (errorReasons.contains(Integer.valueOf(info.getReason())) ? "E" : "I") + "/Exit:";
        Date date = new Date(info.getTimestamp());
        String prefix = this.formatter.format(date) + " " + level + " " + reasonName + " [" + processSuffix + "] ";
        String description = info.getDescription();
        // A null description leaves an empty gap before " pss=".
        if (description == null) {
            description = "";
        }
        return prefix + description + " pss=" + pssSize + "MB";
    }
}
