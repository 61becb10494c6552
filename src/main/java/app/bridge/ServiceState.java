/*
 * Immutable snapshot of the tunnel service: its state, a server name, a start time and an error
 * message. Only status is checked; the others may be null or 0. WidgetUpdater.currentState reads
 * it, treats a since of 0 or below as no start time, and subtracts a positive one from
 * System.currentTimeMillis, so since is wall-clock milliseconds.
 */
package app.bridge;

import util.Checks;

public final class ServiceState {
    public final VpnState status;
    public final String server;
    public final long since;
    public final String error;

    public ServiceState(VpnState status, String server, long since, String error) {
        Checks.requireParam("status", status);
        this.status = status;
        this.server = server;
        this.since = since;
        this.error = error;
    }

    // Bits of mask select the defaults for server (2), since (4) and error (8)
    public ServiceState(VpnState status, String server, long since, String error, int mask) {
        // Example: mask 6 sets bits 2 and 4, so server becomes null and since becomes 0, while
        // error keeps its argument. Bit 1 and bits above 8 change nothing.
        this(status, (mask & 2) != 0 ? null : server, (mask & 4) != 0 ? 0 : since, (mask & 8) != 0 ? null : error);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServiceState)) {
            return false;
        }
        ServiceState other = (ServiceState) obj;
        if (this.status != other.status) {
            return false;
        }
        if (!Checks.areEqual(this.server, other.server)) {
            return false;
        }
        // since is a primitive long, so it is compared by value rather than through
        // Checks.areEqual.
        if (this.since != other.since) {
            return false;
        }
        if (!Checks.areEqual(this.error, other.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash0 = this.status.hashCode();
        int hash1 = (hash0 *= 31);
        String server = this.server;
        int hash3 = server != null ? server.hashCode() : 0;
        {
            int hash4 = (hash1 + hash3) * 31;
            int hash5 = (Long.hashCode(this.since) + hash4) * 31;
            String error = this.error;
            int hash6 = error != null ? error.hashCode() : 0;
            return hash5 + hash6;
        }
    }

    @Override
    public final String toString() {
        // Prints with the label State, the same one WidgetState uses, so in logs the two are told
        // apart only by their field names.
        return (new StringBuilder("State(status=").append(this.status).append(", server=").append(this.server).append(", since=").append(this.since).append(", error=").append(this.error).append(")").toString());
    }
}
