/*
 * Handles the pause alarms. PAUSE_RESUME restarts the VPN from the saved snapshot when a resume
 * time is still pending, and PAUSE_CANCEL discards the snapshot. PauseStore holds the snapshot; it
 * is consumed before each start attempt and restored when the start cannot happen.
 */
package space.quadavio.client;

import app.profile.ServiceStarter;

import app.bridge.AppLogger;

import core.PauseStore;
import core.ServiceIntents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import util.Checks;

public final class VpnPauseReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Checks.checkNotNullParameter("context", context);
    Checks.checkNotNullParameter("intent", intent);
    AppLogger.init(context);
    String action = intent.getAction();
    if (action == null) return;
    switch (action) {
      case "space.quadavio.client.PAUSE_RESUME":
        AppLogger.init(context);
        Context appContext = context.getApplicationContext();
        Checks.checkNotNull(appContext);
        // A resume_at above 0 means a pause is pending; without one, any leftover snapshot is just
        // cleared.
        boolean pending = appContext.getSharedPreferences("will_pause", Context.MODE_PRIVATE).getLong("resume_at", 0L) > 0L;
        if (!pending) {
          PauseStore.clearSnapshot(appContext);
        } else {
          PauseStore.consumeSnapshot(appContext);
          Intent start = ServiceIntents.buildStartIntent(appContext);
          // A missing start intent or missing VPN consent (prepare returns non-null) means a
          // receiver cannot start the service.
          if (start == null || VpnService.prepare(appContext) != null) {
            AppLogger.INSTANCE.warn("WillPause", "resume needs the app (snapshot=" + (start != null) + ")", null);
            // The snapshot is put back so that opening the app can still resume the session.
            PauseStore.restoreSnapshot(appContext);
          } else {
            try {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.startForegroundServiceFromReceiver(appContext, start);
              } else {
                appContext.startService(start);
              }
              AppLogger.INSTANCE.info("WillPause", "resumed");
            } catch (Exception e) {
              AppLogger.INSTANCE.error("WillPause", "resume start refused: " + e, null);
              PauseStore.restoreSnapshot(appContext);
            }
          }
        }
        break;
      case "space.quadavio.client.PAUSE_CANCEL":
        AppLogger.INSTANCE.info("WillPause", "auto resume cancelled");
        // Cancelling consumes the snapshot, so a later PAUSE_RESUME finds nothing to restore.
        PauseStore.consumeSnapshot(context);
        break;
      default:
        break;
    }
  }
}
