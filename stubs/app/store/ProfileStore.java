/*
 * Stand-in for the scanner plugin's event stream state (not store.ProfileStore): the current sink and the target.
 */
package app.store;

import java.util.concurrent.atomic.AtomicReference;

public final class ProfileStore {
    public final Object current = new AtomicReference<Object>();
    public final Object target;

    public ProfileStore(Object target) {
        this.target = target;
    }
}
