/*
 * Stand-in for the scanner plugin's event stream state: the current sink and the target.
 */
package app.scanner;

import java.util.concurrent.atomic.AtomicReference;

public final class EventStreamState {
    public final Object current = new AtomicReference<Object>();
    public final Object target;

    public EventStreamState(Object target) {
        this.target = target;
    }
}
