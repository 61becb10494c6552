/*
 * Handles the boot-completed and package-replaced broadcasts. When the last session was wanted
 * connected and no pause is pending, it asks ServiceIntents.startIfReady and logs whether a restart
 * was sent or needs the app to be opened.
 */
package space.quadavio.client;

import app.bridge.AppLogger;

import core.ServiceIntents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.ResultCompat;
import kotlin.ResultKt;

import util.Checks;

public final class BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Checks.checkNotNullParameter("context", context);
    Checks.checkNotNullParameter("intent", intent);
    AppLogger.init(context);
    // Any other action returns before any preference is read.
    if (!Checks.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED") && !Checks.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) return;
    Context appContext = context.getApplicationContext();
    Checks.checkNotNull(appContext);
    // A missing "wanted" flag defaults to false, so a fresh install never attempts a restart.
    if (!appContext.getSharedPreferences("will_last_session", Context.MODE_PRIVATE).getBoolean("wanted", false)) return;
    // A pending pause resumes on its own schedule.
    if (appContext.getSharedPreferences("will_pause", Context.MODE_PRIVATE).getLong("resume_at", 0L) > 0L) return;

    // A throw from startIfReady is captured in a Result so the receiver itself never fails.
    Object outcome;
    try {
      outcome = ResultCompat.constructor_impl(ServiceIntents.startIfReady(appContext));
    } catch (Throwable th) {
      outcome = ResultCompat.constructor_impl(ResultKt.createFailure(th));
    }
    // A failure counts as not ready, so the log then says the restart needs the app.
    boolean ready = (Boolean) (ResultCompat.isFailure_impl(outcome) ? Boolean.FALSE : outcome);
    AppLogger.INSTANCE.info("WillBoot", intent.getAction() + ": restart " + (ready ? "sent" : "needs the app"));
  }
}
