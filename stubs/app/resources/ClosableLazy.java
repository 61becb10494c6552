/*
 * Stand-in for the obfuscated closable lazily created resource (TaskRunnable kind 1): closed once under its lock.
 */
package app.resources;

public final class ClosableLazy {
    public final Object lock = new Object();
    public final ResourceOwner owner;
    public boolean closed;

    public ClosableLazy(ResourceOwner owner) {
        this.owner = owner;
    }
}
