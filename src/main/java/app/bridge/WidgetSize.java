/*
 * Widget layouts, chosen in WidgetUpdater.updateWidget from the widget's reported width and
 * height.
 */
package app.bridge;

import app.core.EnumUtils;

import enums.EntryList;

public enum WidgetSize {
    NARROW,
    WIDE,
    TALL;

    private static final EntryList entries = EnumUtils.entriesOf(values());

}
