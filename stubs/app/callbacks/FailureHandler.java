/*
 * Stand-in for the obfuscated failure callback (TaskRunnable kinds 11 and 25).
 */
package app.callbacks;

public interface FailureHandler {
    void onFailure();
}
