/*
 * App widget provider that redraws each status widget through WidgetUpdater, both on periodic
 * updates and when a widget's size or options change; both paths pass null and true to
 * updateWidget.
 */
package space.quadavio.client;

import app.bridge.WidgetUpdater;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

import util.Checks;

public final class WillStatusWidget extends AppWidgetProvider {
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    Checks.checkNotNullParameter("context", context);
    Checks.checkNotNullParameter("manager", appWidgetManager);
    Checks.checkNotNullParameter("ids", appWidgetIds);
    // Each id is redrawn separately; an empty array does nothing.
    for (int appWidgetId : appWidgetIds) {
      WidgetUpdater.INSTANCE.updateWidget(context, appWidgetManager, appWidgetId, null, true);
    }
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    Checks.checkNotNullParameter("context", context);
    Checks.checkNotNullParameter("manager", appWidgetManager);
    Checks.checkNotNullParameter("newOptions", newOptions);
    // Only the widget whose options changed is redrawn, with the same arguments as a periodic
    // update.
    WidgetUpdater.INSTANCE.updateWidget(context, appWidgetManager, appWidgetId, null, true);
  }
}
