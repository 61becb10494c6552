/*
 * Receives the widget's toggle broadcast (space.quadavio.client.WIDGET_TOGGLE). WidgetUpdater sends
 * taps here only when the tunnel can start without a window. While the tunnel is on or coming up
 * the tap sends STOP; otherwise it asks ServiceIntents.startIfReady to start the service directly
 * and, two seconds later, DeferredTask checks that the service left STOPPED. When no direct start
 * was sent, QuickConnectActivity opens with the will_widget_toggle extra.
 */
package space.quadavio.client;

import app.bridge.AppLogger;
import app.bridge.DeferredTask;
import app.bridge.WidgetUpdater;

import core.ServiceIntents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import util.Checks;

public final class WillWidgetToggleReceiver extends BroadcastReceiver {
  public static final String ACTION_TOGGLE = "space.quadavio.client.WIDGET_TOGGLE";

  @Override
  public void onReceive(Context context, Intent intent) {
    Checks.checkNotNullParameter("context", context);
    Checks.checkNotNullParameter("intent", intent);
    if (!Checks.areEqual(intent.getAction(), ACTION_TOGGLE)) return;
    AppLogger.init(context);
    Context appContext = context.getApplicationContext();
    Checks.checkNotNull(appContext);
    if (WidgetUpdater.connectedStates.contains(WidgetUpdater.currentState(appContext).status)) {
      try {
        appContext.startService(new Intent(appContext, QuadaVioService.class).setAction("space.quadavio.client.STOP").putExtra("from", "widget"));
        WidgetUpdater.updateAll(0, appContext, "disconnecting");
      } catch (Throwable e) {
        AppLogger.INSTANCE.error("WillWidget", "stop failed: " + e, null);
      }
      return;
    }
    boolean started;
    try {
      started = ServiceIntents.startIfReady(appContext);
    } catch (Throwable e) {
      started = false;
    }
    if (!started) {
      // Consent or a profile is missing: the quick window asks for it and starts the tunnel.
      try {
        appContext.startActivity(new Intent(appContext, QuickConnectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("will_widget_toggle", true));
      } catch (Throwable e) {
        AppLogger.INSTANCE.error("WillWidget", "window could not open: " + e, null);
      }
      WidgetUpdater.updateAll(2, appContext, null);
      return;
    }
    WidgetUpdater.updateAll(0, appContext, "starting");
    long tapTime = SystemClock.elapsedRealtime();
    // The broadcast stays open until DeferredTask has checked the start and finishes it.
    PendingResult pendingResult = goAsync();
    new Handler(Looper.getMainLooper()).postDelayed(new DeferredTask(tapTime, appContext, pendingResult), 2000L);
  }
}
