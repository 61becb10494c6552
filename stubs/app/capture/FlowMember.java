/*
 * Stand-in for the obfuscated member of a FlowGroup, whose owner holds live data (TaskRunnable kinds 17 and 19).
 */
package app.capture;

public interface FlowMember {
    LiveDataHolder owner();
}
