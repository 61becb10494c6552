/*
 * Three consent states in declaration order; entries lists them in that order.
 */
package app.bridge;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VpnConsentState {
    IDLE,
    WAIT_CONSENT,
    READY;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    VpnConsentState() {
    }
}
