/*
 * Widget refresh used after a tile tap whose start never reached the service: every status widget
 * is redrawn from the live service state.
 */
package app.bridge;

import android.content.Context;

public final class WidgetHelper {
    public static final WidgetHelper INSTANCE = new WidgetHelper();

    private WidgetHelper() {
    }

    // Flags 2 drop any status hint and force the redraw of every widget
    public static void refresh(Context context) {
        WidgetUpdater.updateAll(2, context, null);
    }
}
