/*
 * Stand-in for the obfuscated group of flow members sharing one handle (TaskRunnable kind 19).
 */
package app.capture;

import java.util.ArrayList;
import java.util.List;

public final class FlowGroup {
    public final Object lock = new Object();
    public final List<FlowMember> members = new ArrayList<>();
    public FlowHandle handle;
    public Object tail;
}
