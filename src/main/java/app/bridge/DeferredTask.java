/*
 * Packs one of four deferred jobs into a Runnable so it can be handed to an executor or handler.
 * The kind field picks the branch that run executes. The number, subject and payload fields carry
 * that branch's long value and the two objects it casts back. The two narrow constructors fix the
 * kind at 0 (stop a native instance) or 1 (check after a widget tap), while the general
 * constructor lets the caller choose any kind.
 */
package app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.os.SystemClock;

import com.shoesproxy.ShoesNative;

import space.quadavio.client.MainActivity;
import space.quadavio.client.QuadaVioService;

import camera.CaptureHolder;
import capture.CaptureCallback;
import reply.ResultCallback;
import session.CaptureRequest2;
import session.SessionCallbacks;
import tasks.DelayedResult;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final long number;
    public final Object subject;
    public final Object payload;

    /**
     * Kind 1 compares tapTime with SystemClock.elapsedRealtime, so the caller must take it from
     * that same clock and not from wall time.
     */
    public DeferredTask(long tapTime, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = 1;
        this.number = tapTime;
        this.subject = context;
        this.payload = pendingResult;
    }

    @Override
    public final void run() {
        // Each branch casts subject and payload back to the types its constructor stored, so
        // building a task with a kind that does not match its objects throws ClassCastException
        // here.
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.subject;
                try {
                    // Errors from the native stop are swallowed, so the state refresh and the
                    // reply below still happen.
                    ShoesNative.stopInstance(this.number);
                } catch (Throwable ignored) {
                }
                QuadaVioService.stateHub.refresh(mainActivity);
                // The reply is wrapped in a DelayedResult and posted to the activity's main
                // handler instead of being answered from this executor thread.
                mainActivity.mainHandler.post(new DelayedResult(10, (ResultCallback) this.payload));
                return;
            }
            case 1: {
                long tapTime = this.number;
                Context context = (Context) this.subject;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.payload;
                // The service should have left STOPPED within two seconds of the widget tap.
                if (QuadaVioService.currentState.status == VpnState.STOPPED && SystemClock.elapsedRealtime() - tapTime >= 2000L) {
                    AppLogger.INSTANCE.log("WillWidget", "service never got the start after widget tap", null);
                    WidgetUpdater.markDirectStartBlocked(context);
                }
                WidgetUpdater.updateAll(6, context, null);
                // finish comes after the widget update so the broadcast stays alive until that
                // work is done.
                pendingResult.finish();
                return;
            }
            case 2: {
                CaptureHolder captureHolder = (CaptureHolder) this.subject;
                CameraCaptureSession session = (CameraCaptureSession) this.payload;
                ((CaptureCallback) captureHolder).callback.onCaptureSequenceCompleted(session, -1, this.number);
                return;
            }
            // Every kind other than 0, 1 and 2 lands here, so such tasks need a SessionCallbacks
            // subject and a CaptureRequest2 payload.
            default:
                ((SessionCallbacks) this.subject).complete((CaptureRequest2) this.payload, this.number);
                return;
        }
    }

    public DeferredTask(Object subject, Object payload, long number, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.payload = payload;
        this.number = number;
    }

    public DeferredTask(MainActivity mainActivity, long handle, ResultCallback resultCallback) {
        this.kind = 0;
        this.subject = mainActivity;
        this.number = handle;
        this.payload = resultCallback;
    }
}
