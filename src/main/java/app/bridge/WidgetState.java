/*
 * Widget-ready view of the service: a status string, an optional server name, and connectedAt, an
 * elapsedRealtime base for the timer or 0 when there is none. Equality over all three fields lets
 * WidgetUpdater skip redrawing unchanged widgets.
 */
package app.bridge;

import util.Checks;

public final class WidgetState {
    public final String status;
    public final String server;
    public final long connectedAt;

    /**
     * The parameters come in the order status, connectedAt, server, which differs from the field
     * order.
     */
    public WidgetState(String status, long connectedAt, String server) {
        Checks.requireParam("status", status);
        this.status = status;
        this.server = server;
        this.connectedAt = connectedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetState)) {
            return false;
        }
        WidgetState other = (WidgetState) obj;
        if (!Checks.areEqual(this.status, other.status)) {
            return false;
        }
        if (!Checks.areEqual(this.server, other.server)) {
            return false;
        }
        if (this.connectedAt != other.connectedAt) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null server contributes 0 to the hash.
        int hash0 = ((this.status.hashCode() * 31) + (server != null ? server.hashCode() : 0)) * 31;
        return (Long.hashCode(this.connectedAt) + hash0);
    }

    @Override
    public final String toString() {
        return (new StringBuilder("State(status=").append(this.status).append(", server=").append(this.server).append(", connectedAt=").append(this.connectedAt).append(")").toString());
    }
}
