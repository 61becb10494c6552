/*
 * Delivers a pending result (TaskRunnable kind 4).
 */
package app.camera;

public interface ResultDispatcher {
    void dispatch(PendingResult result);
}
