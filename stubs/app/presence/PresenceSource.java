/*
 * Stand-in for the obfuscated camera-pipe camera presence source (TaskRunnable kind 1).
 */
package app.presence;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;

public final class PresenceSource {
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final CameraIdCache cache;
    public final CameraIdFlow flow;
    public final Lazy gate;

    public PresenceSource(CameraIdCache cache, CameraIdFlow flow, Lazy gate) {
        this.cache = cache;
        this.flow = flow;
        this.gate = gate;
    }
}
