/*
 * Stand-in for androidx.lifecycle.Observer as the obfuscated bundled lifecycle code names it (B_2).
 */
package androidx.lifecycle;

public interface B_2 {
    void a(Object value);
}
