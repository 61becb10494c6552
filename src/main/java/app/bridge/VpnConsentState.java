/*
 * Three consent states in declaration order; $ENTRIES lists them in that order.
 */
package app.bridge;

import app.core.EnumUtils;
import enums.EntryList;

public enum VpnConsentState {
    IDLE,
    WAIT_CONSENT,
    READY;

    private static final EntryList $ENTRIES = EnumUtils.entriesOf(values());

    VpnConsentState() {
    }
}
