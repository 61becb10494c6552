/*
 * Stand-in for androidx.lifecycle.Observer as the bundled lifecycle code uses it.
 */
package androidx.lifecycle;

public interface Observer {
    void onChanged(Object value);
}
