/*
 * Payload that TaskRunnable kind 0 hands to a result sink.
 */
package app.camera;

public final class TaskEntry {
}
