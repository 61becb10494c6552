/*
 * Stand-in for the scanner plugin's event sink: sends values, and errors while it is the stream's current sink.
 */
package app.scanner;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReplySink {
    public final AtomicBoolean done = new AtomicBoolean(false);
    public final EventStreamState streamState;

    protected ReplySink(EventStreamState streamState) {
        this.streamState = streamState;
    }

    public abstract void send(Serializable value);
}
