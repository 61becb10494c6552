/*
 * The pause snapshot: the will_pause preferences (resume_at and whatever the pause stored with
 * it). consumeSnapshot takes them out, so a pending pause counts as handled; restoreSnapshot puts
 * the taken values back when the resume could not start; clearSnapshot drops both.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class PauseStore {
    private static Map<String, ?> taken;

    private PauseStore() {}

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("will_pause", Context.MODE_PRIVATE);
    }

    public static synchronized Map<String, ?> consumeSnapshot(Context context) {
        SharedPreferences prefs = prefs(context);
        taken = new HashMap<>(prefs.getAll());
        prefs.edit().clear().commit();
        return taken;
    }

    public static synchronized void restoreSnapshot(Context context) {
        if (taken == null) {
            return;
        }
        SharedPreferences.Editor edit = prefs(context).edit();
        for (Map.Entry<String, ?> entry : taken.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Long) {
                edit.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                edit.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Float) {
                edit.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof String) {
                edit.putString(entry.getKey(), (String) value);
            }
        }
        edit.commit();
        taken = null;
    }

    public static synchronized void clearSnapshot(Context context) {
        taken = null;
        prefs(context).edit().clear().commit();
    }
}
