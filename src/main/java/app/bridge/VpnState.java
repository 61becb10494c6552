/*
 * Tunnel service states; WidgetUpdater.currentState maps each to a widget status string.
 */
package app.bridge;

import app.core.EnumUtils;

import enums.EntryList;

public enum VpnState  {
	STOPPED,
	STARTING,
	RUNNING,
	STOPPING,
	ERROR;

	private static final EntryList entries = EnumUtils.entriesOf(values());

}
