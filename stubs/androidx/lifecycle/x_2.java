/*
 * Stand-in for LiveData.AlwaysActiveObserver as the obfuscated bundled lifecycle code names it (x_2).
 */
package androidx.lifecycle;

public final class x_2 extends z_2 {
    public final A_2 liveData;

    public x_2(A_2 liveData, B_2 observer) {
        super(observer);
        this.liveData = liveData;
    }
}
