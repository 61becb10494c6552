/*
 * Stand-in for androidx.lifecycle.LiveData as the obfuscated bundled lifecycle code names it (A_2): b is the observer map, a(name) asserts the main thread, i(observer) is removeObserver.
 */
package androidx.lifecycle;

import android.os.Looper;

public class A_2 {
    public final app.linked.LinkedEntryMap b = new app.linked.LinkedEntryMap();

    public static void a(String methodName) {
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background thread");
        }
    }

    public void i(B_2 observer) {
        a("removeObserver");
        z_2 removed = (z_2) b.remove(observer);
        if (removed != null) {
            removed.a(false);
        }
    }
}
