/*
 * Stand-in for LiveData.ObserverWrapper as the obfuscated bundled lifecycle code names it (z_2): a(active) is activeStateChanged.
 */
package androidx.lifecycle;

public abstract class z_2 {
    public final B_2 observer;
    public boolean active;

    protected z_2(B_2 observer) {
        this.observer = observer;
    }

    public void a(boolean newActive) {
        active = newActive;
    }
}
