/*
 * Quick Settings tile that toggles the VPN. onClick reads QuadaVioService.currentState: running or
 * starting sends STOP, stopping ignores the tap, and any other state enters launchConnectFlow. The
 * connect flow uses the result of ServiceIntents.startIfReady to decide whether the start happened
 * without a window; otherwise it opens QuickConnectActivity, or MainActivity when there is no
 * start intent, unlocking first on a locked device. stateListener sits in
 * QuadaVioService.stateListeners only between onStartListening and onStopListening.
 */
package space.quadavio.client;

import app.camera.TaskRunnable;

import listeners.StateListener;

import app.bridge.TileTapTask;
import app.bridge.AppLogger;

import core.ServiceIntents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import java.util.Collection;

import app.core.ResultCompat;
import kotlin.ResultKt;
import kotlin.Unit;

import util.Checks;

public final class VpnTileService extends TileService {
  public final StateListener stateListener = new StateListener(1, this);

    @Override
    public void onClick() {
      AppLogger.init(this);
      AppLogger.INSTANCE.info("WillTile", "tap, status=" + QuadaVioService.currentState.status);
      super.onClick();
      try {
        switch (QuadaVioService.currentState.status) {
          case RUNNING:
          case STARTING:
            startService(new Intent(this, QuadaVioService.class).setAction("space.quadavio.client.STOP").putExtra("from", "tile"));
            break;
          case STOPPING:
            break;
          default:
            launchConnectFlow();
            break;
        }
      } catch (Throwable e) {
        AppLogger.INSTANCE.error("WillTile", "tap failed: " + e, null);
      }
    }

    public void launchConnectFlow() {
      Context appContext = getApplicationContext();
      Checks.checkNotNull(appContext);
      // With no start intent the tile cannot connect, so it opens the main app.
      if (ServiceIntents.buildStartIntent(appContext) == null) {
        Intent intent = new Intent(this, MainActivity.class);
        if (isLocked()) {
          // On a locked device the launch runs only after the user unlocks.
          unlockAndRun(new TaskRunnable(26, VpnTileService.this, intent));
        } else {
          startActivityCollapsed(intent);
        }
      } else {
        boolean startedDirectly = false;
        // Direct start is skipped when a block was recorded for this exact build fingerprint; a
        // different build tries again.
        if (!Checks.areEqual(appContext.getSharedPreferences("will_widget", Context.MODE_PRIVATE).getString("direct_start_blocked_on", null), Build.FINGERPRINT)) {
          Object outcome;
          try {
            outcome = ResultCompat.constructor_impl(ServiceIntents.startIfReady(appContext));
          } catch (Throwable th) {
            outcome = ResultCompat.constructor_impl(ResultKt.createFailure(th));
          }
          // A throw from startIfReady counts as false, so the tap falls back to opening the connect
          // window.
          if (ResultCompat.isFailure_impl(outcome)) outcome = Boolean.FALSE;
          startedDirectly = (Boolean) outcome;
        }
        if (startedDirectly) {
          final long tapStarted = SystemClock.elapsedRealtime() ;
          // Started without a window; follow up after a short delay.
          new Handler(Looper.getMainLooper()).postDelayed(new TileTapTask(tapStarted,appContext), 2500L);
        } else {
          Intent intent = new Intent(this, QuickConnectActivity.class);
          if (isLocked()) {
            unlockAndRun(new TaskRunnable(26, VpnTileService.this, intent));
          } else {
            startActivityCollapsed(intent);
          }
        }
      }
    }

    public void startActivityCollapsed(Intent intent) {
      Intent launchIntent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
      Checks.checkNotNullExpressionValue("addFlags(...)", launchIntent);
      Object outcomeTry;
      try {
        // API 34 and above use the PendingIntent overload; the intent is immutable and replaces
        // any earlier one with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          PendingIntent pendingActivity = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
          startActivityAndCollapse(pendingActivity);
        } else {
          startActivityAndCollapse(launchIntent);
        }
        outcomeTry = ResultCompat.constructor_impl(Unit.INSTANCE);
      } catch (Throwable th) {
        outcomeTry = ResultCompat.constructor_impl(ResultKt.createFailure(th));
      }

      // If the collapse launch fails, a plain startActivity is tried; only when that also fails is
      // an error toast shown.
      if (!ResultCompat.isSuccess_impl(outcomeTry)) {
        AppLogger.INSTANCE.warn("WillTile", "collapse launch refused: " + ResultCompat.exceptionOrNull_impl(outcomeTry), null);
        Object fallback;
        try {
          startActivity(launchIntent);
          fallback = ResultCompat.constructor_impl(Unit.INSTANCE);
        } catch (Throwable th) {
          fallback = ResultCompat.constructor_impl(ResultKt.createFailure(th));
        }
        Throwable e = ResultCompat.exceptionOrNull_impl(fallback);
        if (e != null) {
          AppLogger.INSTANCE.error("WillTile", "window could not open: " + e, null);
          try {
            Toast.makeText(this, 2131689653, Toast.LENGTH_LONG).show();
            ResultCompat.constructor_impl(Unit.INSTANCE);
          } catch (Throwable th) {
            ResultCompat.constructor_impl(ResultKt.createFailure(th));
          }
        }
      }
    }

    @Override
    public void onStartListening() {
      super.onStartListening();
      StateListener listener = stateListener;
      Checks.checkNotNullParameter("listener", listener);
      Collection stateListeners = QuadaVioService.stateListeners;
      // The set is shared with QuadaVioService, so changes are made under its lock.
      synchronized (stateListeners) {
        stateListeners.add(listener);
      }
      // The current state is pushed at once so the tile is correct without waiting for the next
      // change.
      listener.onStateChanged(QuadaVioService.currentState);
    }

    @Override
    public void onStopListening() {
      StateListener listener = stateListener;
      Checks.checkNotNullParameter("listener", listener);
      Collection stateListeners = QuadaVioService.stateListeners;
      synchronized (stateListeners) {
        // Removing the listener while the tile is hidden stops state pushes to it.
        stateListeners.remove(listener);
      }
      super.onStopListening();
    }
}
