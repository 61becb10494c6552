/*
 * Immutable value describing what a notification shows: a tunnel state, a title, the text, a start
 * time and a short label. equals, hashCode and toString cover all five fields, so instances built
 * from equal values compare equal and hash alike.
 */
package app.bridge;

import util.Checks;
import text.Strings;

public final class NotificationContent {
    public final VpnState status;
    public final String title;
    public final String text;
    public final Long since;
    public final String shortLabel;

    public NotificationContent(VpnState status, String title, String text, Long since, String shortLabel) {
        // Only status and text go through a check on construction; title, since and shortLabel are
        // stored as given.
        Checks.requireParam("status", status);
        Checks.requireParam("text", text);
        this.status = status;
        this.title = title;
        this.text = text;
        this.since = since;
        this.shortLabel = shortLabel;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationContent)) {
            return false;
        }
        NotificationContent other = (NotificationContent) obj;
        // Enum constants are singletons, so comparing status by identity is enough.
        if (this.status != other.status) {
            return false;
        }
        if (!Checks.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Checks.areEqual(this.text, other.text)) {
            return false;
        }
        if (!Checks.areEqual(this.since, other.since)) {
            return false;
        }
        if (!Checks.areEqual(this.shortLabel, other.shortLabel)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier chain over the fields in declaration order, and a null title, since
        // or shortLabel adds 0. With since and shortLabel null, the result is
        // (((status*31 + title)*31 + text)*31)*31, using each field's hash.
        int hash0 = this.status.hashCode();
        int hash1 = (hash0 *= 31);
        int hash2 = ((this.title != null ? this.title.hashCode() : 0) + hash1) * 31;
        int hash3 = (this.text.hashCode() + hash2) * 31;
        Long since = this.since;
        int hash4 = since != null ? since.hashCode() : 0;
        {
            int hash5 = (hash3 + hash4) * 31;
            String shortLabel = this.shortLabel;
            int hash6 = shortLabel != null ? shortLabel.hashCode() : 0;
            return hash5 + hash6;
        }
    }

    @Override
    public final String toString() {
        return (Strings.closeWith(new StringBuilder("NotificationContent(status=").append(this.status).append(", title=").append(this.title).append(", text=").append(this.text).append(", since=").append(this.since).append(", shortLabel="), this.shortLabel, ")"));
    }
}
