/*
 * Answers whether a dialog request can be handled.
 */
package setup;

import camera.DialogRequest;

public interface PreferenceSetup {
    boolean isSupported(DialogRequest request);
}
