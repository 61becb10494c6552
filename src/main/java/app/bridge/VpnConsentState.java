/*
 * Three consent states in declaration order; $ENTRIES lists them in that order.
 */
package app.bridge;

import app.core.EnumHelper;
import enums.EntryList;

public enum VpnConsentState {
    IDLE,
    WAIT_CONSENT,
    READY;

    private static final EntryList $ENTRIES = EnumHelper.entriesOf(values());

    VpnConsentState() {
    }
}
