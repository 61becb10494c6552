/*
 * Service state listener kept in QuadaVioService.stateListeners. Kind 1 belongs to the quick
 * settings tile (target is the VpnTileService): it shows the tile active while the VPN runs or
 * starts, with the server as subtitle.
 */
package listeners;

import android.os.Build;
import android.service.quicksettings.Tile;

import app.bridge.ServiceState;
import app.bridge.VpnState;
import space.quadavio.client.VpnTileService;

public final class StateListener implements VpnStateListener {
    public final int kind;
    public final Object target;

    public StateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onStateChanged(ServiceState state) {
        if (this.kind != 1) {
            return;
        }
        Tile tile = ((VpnTileService) this.target).getQsTile();
        if (tile == null) {
            return;
        }
        boolean on = state.status == VpnState.RUNNING || state.status == VpnState.STARTING;
        tile.setState(state.status == VpnState.STOPPING ? Tile.STATE_UNAVAILABLE : on ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tile.setSubtitle(state.status == VpnState.RUNNING ? state.server : null);
        }
        tile.updateTile();
    }

    @Override
    public final Object invoke(Object state) {
        onStateChanged((ServiceState) state);
        return kotlin.Unit.INSTANCE;
    }
}
