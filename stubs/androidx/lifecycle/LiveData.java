/*
 * Stand-in for androidx.lifecycle.LiveData as the bundled lifecycle code uses it: mObservers is the
 * observer map, assertMainThread(name) asserts the main thread, removeObserver(observer) removes
 * one, and the nested classes are its observer wrappers.
 */
package androidx.lifecycle;

import android.os.Looper;

public class LiveData {
    public final app.linked.LinkedEntryMap mObservers = new app.linked.LinkedEntryMap();

    public static void assertMainThread(String methodName) {
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background thread");
        }
    }

    public void removeObserver(Observer observer) {
        assertMainThread("removeObserver");
        ObserverWrapper removed = (ObserverWrapper) mObservers.remove(observer);
        if (removed != null) {
            // Real LiveData calls detachObserver on the removed wrapper before this; the stub
            // skips it.
            removed.activeStateChanged(false);
        }
    }

    public abstract static class ObserverWrapper {
        public final Observer mObserver;
        public boolean mActive;

        protected ObserverWrapper(Observer observer) {
            this.mObserver = observer;
        }

        public void activeStateChanged(boolean newActive) {
            // Real LiveData also updates its active count and dispatches the value when activated;
            // here only the flag changes.
            mActive = newActive;
        }
    }

    public static final class AlwaysActiveObserver extends ObserverWrapper {
        public final LiveData liveData;

        public AlwaysActiveObserver(LiveData liveData, Observer observer) {
            super(observer);
            this.liveData = liveData;
        }
    }

    public static final class LifecycleBoundObserver extends ObserverWrapper {
        public LifecycleBoundObserver(Observer observer) {
            super(observer);
        }
    }
}
