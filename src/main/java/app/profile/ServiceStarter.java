/*
 * Starts QuadaVioService as a foreground service (API 26 and above; callers check the level).
 */
package app.profile;

import android.content.Context;
import android.content.Intent;

public final class ServiceStarter {
    private ServiceStarter() {}

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /** From a broadcast receiver: started through the application context, which outlives it. */
    public static void startForegroundServiceFromReceiver(Context context, Intent intent) {
        context.getApplicationContext().startForegroundService(intent);
    }
}
