/*
 * Stand-in for LiveData.LifecycleBoundObserver as the obfuscated bundled lifecycle code names it (y_2).
 */
package androidx.lifecycle;

public final class y_2 extends z_2 {
    public y_2(B_2 observer) {
        super(observer);
    }
}
