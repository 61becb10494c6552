/*
 * Stand-in for the obfuscated deferred job run by TaskRunnable kind 21.
 */
package app.tasks;

public interface Delayed {
    void run();
}
