/*
 * Stand-in for the scanner plugin's handler with the pending method result (TaskRunnable kinds 12 and 13).
 */
package app.barcode;

import reply.ResultCallback;

public final class ScannerHandler {
    public ResultCallback pendingResult;
}
