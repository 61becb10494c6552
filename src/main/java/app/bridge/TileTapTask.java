/*
 * Runnable with two modes fixed by the constructor used. The (callback, long) form, kind 0,
 * reports the long as success. The (long, Context) form, kind 1, runs after a tile tap and checks
 * whether the service ever left the stopped state.
 */
package app.bridge;

import android.content.Context;
import android.os.SystemClock;

import reply.ResultCallback;
import space.quadavio.client.QuadaVioService;

public final class TileTapTask implements Runnable {
    public final int kind;
    public final long time;
    /**
     * Holds a ResultCallback for kind 0 and a Context for kind 1; the casts in run rely on this
     * pairing.
     */
    public final Object target;

    public TileTapTask(long time, Context target) {
        this.kind = 1;
        this.time = time;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultCallback callback = (ResultCallback) this.target;
                long time = this.time;
                callback.success(Long.valueOf(time));
                break;
            default:
                long tapTime = this.time;
                Context context = (Context) this.target;
                // time is compared with elapsedRealtime, so it must come from the same clock. For
                // example, a tap at 10000 and a run at 12500 give 2500 ≥ 2000, so if the state is
                // still STOPPED a warning is logged and the widget refreshed; a run at 11500 does
                // nothing.
                if (QuadaVioService.currentState.status == VpnState.STOPPED && SystemClock.elapsedRealtime() - tapTime >= 2000) {
                    AppLogger.INSTANCE.w("WillTile", "service never got the start after tile tap", null);
                    WidgetHelper.refresh(context);
                    break;
                }
                break;
        }
    }

    public TileTapTask(ResultCallback target, long time) {
        this.kind = 0;
        this.target = target;
        this.time = time;
    }
}
