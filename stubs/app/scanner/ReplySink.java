/*
 * Stand-in for the scanner plugin's event sink: sends values, and errors while it is the store's current sink.
 */
package app.scanner;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReplySink {
    public final AtomicBoolean done = new AtomicBoolean(false);
    public final app.store.ProfileStore store;

    protected ReplySink(app.store.ProfileStore store) {
        this.store = store;
    }

    public abstract void send(Serializable value);
}
