/*
 * Runs one of two jobs off the main thread and posts the outcome through the activity's main
 * handler. Kind 0 initializes the core, then starts a native instance from the config string and
 * reports the long it returns through TileTapTask kind 0, which calls success with it. Any other
 * kind passes the same string to getAppIconPng and posts the result, or null if the call threw.
 * Failures never reach the callback as errors; they become -1 or null.
 */
package app.bridge;

import com.shoesproxy.ShoesNative;

import app.core.ResultCompat;
import kotlin.ResultKt;

import app.camera.TaskRunnable;
import reply.ResultCallback;
import space.quadavio.client.MainActivity;
import space.quadavio.client.QuadaVioService;

public final class StartTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String config;
    public final ResultCallback callback;

    public StartTask(MainActivity mainActivity, String config, ResultCallback callback, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object result;
        ResultCallback callback = this.callback;
        String config = this.config;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                try {
                    QuadaVioService.stateHub.initCore(mainActivity);
                    result = ResultCompat.constructor_impl(Long.valueOf(ShoesNative.startInstance(config)));
                } catch (Throwable th) {
                    result = ResultCompat.constructor_impl(ResultKt.createFailure(th));
                }
                if (ResultCompat.isFailure_impl(result)) {
                    // -1 is the sentinel for any throw from initCore or startInstance, so the
                    // callback always gets a number.
                    result = -1L;
                }
                // The (callback, long) constructor selects kind 0, which just calls success with
                // the value.
                mainActivity.mainHandler.post(new TileTapTask(callback, ((Number) result).longValue()));
                break;
            default:
                try {
                    result = ResultCompat.constructor_impl(mainActivity.getAppIconPng(config));
                } catch (Throwable th) {
                    result = ResultCompat.constructor_impl(ResultKt.createFailure(th));
                }
                // A failed Result is replaced by null before posting.
                mainActivity.mainHandler.post(new TaskRunnable(24, callback, ResultCompat.isFailure_impl(result) ? null : result));
                break;
        }
    }
}
