/*
 * A result waiting to be dispatched by a ResultDispatcher (TaskRunnable kind 4).
 */
package app.camera;

public final class PendingResult {
}
