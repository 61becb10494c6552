/*
 * Stand-in for the obfuscated resource closed by TaskRunnable kind 1.
 */
package app.tasks;

public interface ClosableResource {
    void close();
}
