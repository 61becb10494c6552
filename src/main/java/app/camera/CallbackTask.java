/*
 * Payload that TaskRunnable kind 3 hands to a result sink.
 */
package app.camera;

public final class CallbackTask {
}
