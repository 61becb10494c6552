/*
 * Stand-in for the obfuscated two-argument callback that receives an event payload (TaskRunnable kind 8).
 */
package app.coroutines;

import kotlin.Unit;

public interface EventSink {
    void emit(app.dispatch.EventPayload payload, Unit unit);
}
