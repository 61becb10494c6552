/*
 * Short-lived window that either stops the VPN, when a widget toggle arrives while connected, or
 * obtains VPN consent and starts the service. connectState moves from IDLE to WAIT_CONSENT to
 * READY, and onResume starts pendingStartIntent only in READY and then finishes. The waiting flag
 * is saved across recreation so a restored instance waits for the pending consent result instead
 * of asking again.
 */
package space.quadavio.client;

import app.profile.ServiceStarter;

import app.bridge.AppLogger;
import app.bridge.VpnConsentState;
import app.bridge.WidgetUpdater;

import core.ServiceIntents;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import util.Checks;

public final class QuickConnectActivity extends Activity {
  public Intent pendingStartIntent;
    public VpnConsentState connectState = VpnConsentState.IDLE;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 7401 matches the request code used in onCreate; other results are ignored.
      if (requestCode != 7401) return;
      if (resultCode == Activity.RESULT_OK) {
        connectState = VpnConsentState.READY;
      } else {
        // Declined consent drops the start intent and closes the window without starting anything.
        pendingStartIntent = null;
        finish();
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppLogger.init(this);
      Intent launchIntent = getIntent();
      if (launchIntent != null && launchIntent.getBooleanExtra("will_widget_toggle", false)) {
        // A widget tap while connected becomes a stop request, and the window closes without
        // asking for consent.
        if (WidgetUpdater.connectedStates.contains(WidgetUpdater.currentState(this).status)) {
          try {
            startService(new Intent(this, QuadaVioService.class).setAction("space.quadavio.client.STOP").putExtra("from", "widget window"));
          } catch (Exception e) {
            AppLogger.INSTANCE.error("WillQuick", "stop failed: " + e, null);
          }
          finish();
          return;
        }
      }

      pendingStartIntent = ServiceIntents.buildStartIntent(this);
      // With no start intent there is nothing to start, so the main app is opened instead.
      if (pendingStartIntent == null) {
        try {
          startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
        finish();
        return;
      }

      // Recreated while the consent dialog is open: preparing again is skipped, and the result
      // will arrive in onActivityResult.
      if (savedInstanceState != null && savedInstanceState.getBoolean("will_waiting_vpn_consent")) {
        connectState = VpnConsentState.WAIT_CONSENT;
        return;
      }

      // prepare returns null when consent is already granted, so the service can start at once.
      Intent consent = VpnService.prepare(this);
      if (consent == null) {
        connectState = VpnConsentState.READY;
        return;
      }

      connectState = VpnConsentState.WAIT_CONSENT;
      startActivityForResult(consent, 7401);
    }

    @Override
    public void onResume() {
      super.onResume();
      // onResume also runs right after onCreate and again after the consent dialog returns, but it
      // starts the service only in the READY state.
      if (connectState != VpnConsentState.READY) return;
      Intent intent = pendingStartIntent;
      if (intent == null) return;
      // Both are cleared before starting, so a repeated onResume cannot start the service twice.
      pendingStartIntent = null;
      connectState = VpnConsentState.IDLE;
      boolean started = false;
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          ServiceStarter.startForegroundService(this, intent);
          started = true;
        } else {
          startService(intent);
          started = true;
        }
      } catch (Exception e) {
        // If the start is refused, a toast is shown and the main app is opened so the user can
        // connect from there.
        AppLogger.INSTANCE.error("WillQuick", "service start refused: " + e, null);
        try {
          Toast.makeText(this, 2131689653, Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {
        }

        try {
          startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
      }

      if (started) {
        AppLogger.INSTANCE.info("WillQuick", "started from quick window");
      }
      finish();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
      Checks.checkNotNullParameter("out", out);
      super.onSaveInstanceState(out);
      out.putBoolean("will_waiting_vpn_consent", connectState == VpnConsentState.WAIT_CONSENT);
    }
}
