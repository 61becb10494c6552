/*
 * Runs one diagnostic or info query, chosen by kind, on whatever thread executes it, then posts
 * the answer to the activity's main handler so the callback fires there. Each branch wraps its
 * work in a Kotlin Result that catches any Throwable. Kinds 0, 2, 3 and 4 turn a failure into a
 * fallback value (null, an empty list or an empty string), so the caller gets a plain success. The
 * default branch instead hands the Result itself to ResultPoster, which reports failures as
 * errors. Kind 0 returns the native core version, 1 the native log files, 2 exit records as maps,
 * 3 exit records as text, 4 the core log lines, and any other kind the installed apps.
 */
package app.bridge;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import com.shoesproxy.ShoesNative;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.ResultCompat;
import kotlin.ResultKt;

import app.camera.TaskRunnable;
import reply.ResultCallback;
import app.compat.ApiCompat;
import app.pairs.KeyValue;
import app.transform.TransformFunction;
import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.EmptyLists;
import registry.Iterables;
import collections.MapUtils;
import space.quadavio.client.MainActivity;
import space.quadavio.client.QuadaVioService;

/**
 * kind picks the branch in run; the activity supplies the context, the main handler and helpers;
 * every branch posts exactly one reply to callback.
 */
public final class DiagnosticTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final ResultCallback callback;

    public DiagnosticTask(MainActivity mainActivity, ResultCallback callback, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object exitLog;
        Object result;
        Object lines;
        Object apps;
        // Empty string is the fallback that kinds 3 and 4 post when the API level is too low, no
        // ActivityManager exists or the work throws; kind 2 reuses this variable to hold its
        // Result.
        Object value = "";
        ResultCallback callback = this.callback;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                try {
                    // The core is initialized before the version is read, and an exception from
                    // either call is captured into the Result.
                    QuadaVioService.stateHub.initCore(mainActivity);
                    result = ResultCompat.constructor_impl(ShoesNative.getVersion());
                } catch (Throwable th) {
                    result = ResultCompat.constructor_impl(ResultKt.createFailure(th));
                }
                // A failure becomes a null version, so the callback still gets success rather than
                // an error.
                if (ResultCompat.isFailure_impl(result)) {
                    result = null;
                }
                mainActivity.mainHandler.post(new StringPoster(callback, (String) result, 3));
                break;
            case 1:
                Context applicationContext = mainActivity.getApplicationContext();
                AppLogger.init(applicationContext);
                File filesDir = applicationContext.getApplicationContext().getFilesDir();
                // The rotated file is listed before the current one, so the joined text keeps that
                // order; files that don't exist are dropped by the loop below and the rest are
                // joined with no separator.
                Iterable logFiles = ArrayUtils.listOf(new File[]{new File(filesDir, "native.log.1"), new File(filesDir, "native.log")});
                ArrayList existingFiles = new ArrayList();
                for (Object logFile : logFiles) {
                    if (((File) logFile).exists()) {
                        existingFiles.add(logFile);
                    }
                }
                mainActivity.mainHandler.post(new StringPoster(callback, Iterables.join(existingFiles, "", null, null, new TransformFunction(3), 30), 0));
                break;
            case 2:
                Object exitReasons = EmptyLists.EMPTY;
                // Historical exit reasons need API level 30; on older releases the empty list is
                // posted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        Iterable exitInfos = ApiCompat.getHistoricalProcessExitReasons(mainActivity.getSystemService(ActivityManager.class), mainActivity.getPackageName());
                        ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(exitInfos));
                        for (Object item : exitInfos) {
                            ApplicationExitInfo info = (ApplicationExitInfo) item;
                            KeyValue timeEntry = new KeyValue("time", Long.valueOf(info.getTimestamp()));
                            KeyValue reasonEntry = new KeyValue("reason", MainActivity.reasonName(info.getReason()));
                            KeyValue statusEntry = new KeyValue("status", Integer.valueOf(info.getStatus()));
                            KeyValue importanceEntry = new KeyValue("importance", Integer.valueOf(info.getImportance()));
                            String description = info.getDescription();
                            // Each record becomes a five-key map (time, reason, status,
                            // importance, description), and a null description is stored as an
                            // empty string.
                            arrayList.add(MapUtils.mapOf(timeEntry, reasonEntry, statusEntry, importanceEntry, new KeyValue("description", description == null ? "" : description)));
                        }
                        value = ResultCompat.constructor_impl(arrayList);
                    } catch (Throwable th) {
                        value = ResultCompat.constructor_impl(ResultKt.createFailure(th));
                    }
                    // On failure exitReasons stays the empty list, so the callback always receives
                    // a list.
                    if (!ResultCompat.isFailure_impl(value)) {
                        exitReasons = (List) value;
                    }
                }
                mainActivity.mainHandler.post(new TaskRunnable(23, callback, exitReasons));
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ActivityManager activityManager = mainActivity.getSystemService(ActivityManager.class);
                    if (activityManager != null) {
                        // A new formatter per run is passed to ExitInfoFormatter, which turns each
                        // exit record into one line; the lines are joined with newlines.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        try {
                            List exitInfoList = ApiCompat.getHistoricalProcessExitReasons(activityManager, mainActivity.getPackageName());
                            exitLog = ResultCompat.constructor_impl(Iterables.join(exitInfoList, "\n", null, null, new ExitInfoFormatter(mainActivity, simpleDateFormat), 30));
                        } catch (Throwable th) {
                            exitLog = ResultCompat.constructor_impl(ResultKt.createFailure(th));
                        }
                        if (!ResultCompat.isFailure_impl(exitLog)) {
                            value = exitLog;
                        }
                    }
                }
                mainActivity.mainHandler.post(new StringPoster(callback, (String) value, 1));
                break;
            case 4:
                try {
                    // Core log lines are joined with newlines; if reading them throws, the
                    // empty string posted below stands in.
                    lines = ResultCompat.constructor_impl(Iterables.join(QuadaVioService.stateHub.getCoreLog(mainActivity).lines(), "\n", null, null, null, 62));
                } catch (Throwable th) {
                    lines = ResultCompat.constructor_impl(ResultKt.createFailure(th));
                }
                if (!ResultCompat.isFailure_impl(lines)) {
                    value = lines;
                }
                mainActivity.mainHandler.post(new StringPoster(callback, (String) value, 2));
                break;
            default:
                try {
                    apps = ResultCompat.constructor_impl(mainActivity.listInstalledApps());
                } catch (Throwable th) {
                    apps = ResultCompat.constructor_impl(ResultKt.createFailure(th));
                }
                // The raw Result, success or failure, goes to ResultPoster kind 1, which sends the
                // list or an "apps" error.
                mainActivity.mainHandler.post(new ResultPoster(apps, callback, 1));
                break;
        }
    }
}
