/*
 * Runs applyApkOta off the main thread: rebuilds the APK at outputPath from the installed one and
 * the patch at patchPath, which must come to expectedLength bytes, and posts the outcome through
 * ResultPoster kind 0 (success(null) or error APK_OTA). kind only marks the caller.
 */
package update;

import app.bridge.ResultPoster;
import app.core.OtaPatcher;
import app.core.ResultCompat;
import calls.MethodCall;
import kotlin.ResultKt;
import kotlin.Unit;
import reply.ResultCallback;
import space.quadavio.client.MainActivity;

public final class ApkUpdater implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final MethodCall methodCall;
    public final ResultCallback callback;

    public ApkUpdater(MainActivity mainActivity, MethodCall methodCall, ResultCallback callback, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.methodCall = methodCall;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Object result;
        try {
            String patchPath = (String) methodCall.argument("patchPath");
            String outputPath = (String) methodCall.argument("outputPath");
            Number expectedLength = (Number) methodCall.argument("expectedLength");
            if (patchPath == null || outputPath == null || expectedLength == null) {
                throw new IllegalArgumentException("patchPath, outputPath and expectedLength are required");
            }
            OtaPatcher.applyOtaUpdate(activity, patchPath, outputPath, expectedLength.longValue());
            result = ResultCompat.constructor_impl(Unit.INSTANCE);
        } catch (Throwable th) {
            result = ResultCompat.constructor_impl(ResultKt.createFailure(th));
        }
        activity.mainHandler.post(new ResultPoster(result, callback, 0));
    }
}
