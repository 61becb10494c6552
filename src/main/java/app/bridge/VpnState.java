/*
 * Tunnel service states; WidgetUpdater.currentState maps each to a widget status string.
 */
package app.bridge;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VpnState  {
	STOPPED,
	STARTING,
	RUNNING,
	STOPPING,
	ERROR;

	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
