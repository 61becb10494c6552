/*
 * Stand-in for the obfuscated event payload delivered by TaskRunnable kind 8.
 */
package app.dispatch;

public final class EventPayload {
}
