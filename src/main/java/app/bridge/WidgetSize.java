/*
 * Widget layouts, chosen in WidgetUpdater.updateWidget from the widget's reported width and
 * height.
 */
package app.bridge;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WidgetSize {
    NARROW,
    WIDE,
    TALL;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
