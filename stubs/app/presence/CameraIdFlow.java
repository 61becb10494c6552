/*
 * Stand-in for the obfuscated camera id flow collection and its job (TaskRunnable kind 1).
 */
package app.presence;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraIdFlow {
    public final AtomicBoolean collecting = new AtomicBoolean(false);
    public app.coroutines.CancelHandle job;
}
