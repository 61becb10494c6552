/*
 * Stand-in for the obfuscated CameraX DeferrableSurface: a surface whose termination is reported
 * through terminationFuture, with global created/active counters and a use count read under lock.
 */
package cameracore;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DeferrableSurface {
    public static final AtomicInteger activeCount = new AtomicInteger(0);
    public static final AtomicInteger createdCount = new AtomicInteger(0);

    public final Object lock = new Object();
    public final Future terminationFuture;
    public boolean closed;
    public int useCount;

    public DeferrableSurface(Future terminationFuture) {
        this.terminationFuture = terminationFuture;
    }

    public DeferrableSurface() {
        this(new CompletableFuture());
    }

    /** Debug report of the surface counts; the stand-in keeps no log. */
    public void logTermination(int activeSurfaces, int totalSurfaces, String message) {
    }
}
