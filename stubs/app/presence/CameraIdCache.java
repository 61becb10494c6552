/*
 * Stand-in for the obfuscated cache of the last camera id list (TaskRunnable kind 1).
 */
package app.presence;

import java.util.ArrayList;
import java.util.List;

public final class CameraIdCache {
    public final Object lock = new Object();
    public final List<Object> ids = new ArrayList<>();
    public volatile boolean active;
    public Object cached;
    public int generation;
}
