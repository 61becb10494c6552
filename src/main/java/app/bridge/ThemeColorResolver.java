/*
 * Color lookup for the widget: a color the user stored under a key scoped by the on or off prefix,
 * otherwise the color resource passed in.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import util.Checks;
import functions.ColorResolver;
import text.Strings;

public final class ThemeColorResolver implements ColorResolver {
    public final Context context;
    public final String prefix;

    public ThemeColorResolver(Context context, String prefix) {
        this.context = context;
        this.prefix = prefix;
    }

    // Returns the user's stored widget color for the key, else the given color resource
    @Override
    public final Object resolve(Object key, Object obj) {
        String colorKey = (String) key;
        int colorRes = (Integer) obj;
        Checks.requireParam("key", colorKey);
        // Example: prefix on and key bg give on_bg, which prefixKey then combines with theme_ to
        // form the stored key.
        String scoped = (this.prefix + '_') + colorKey;
        SharedPreferences prefs = context.getSharedPreferences("will_widget", Context.MODE_PRIVATE);
        String fullKey = Strings.prefixKey("theme_", scoped);
        // contains is checked first because getInt's default of 0 is itself a valid color, so a
        // missing key could not be told apart from a stored 0.
        return prefs.contains(fullKey) ? Integer.valueOf(prefs.getInt(fullKey, 0)) : Integer.valueOf(this.context.getColor(colorRes));
    }
}
