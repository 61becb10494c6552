/*
 * Static helpers that create a shortcut builder for MainActivity and set the MIME types an editor
 * field accepts as content.
 */
package app.bridge;

import android.content.pm.ShortcutInfo;
import android.view.inputmethod.EditorInfo;

import space.quadavio.client.MainActivity;

public abstract class ShortcutInputHelper {
    public static ShortcutInfo.Builder createShortcutBuilder(MainActivity activity, String id) {
        return new ShortcutInfo.Builder(activity, id);
    }

    public static void setContentMimeTypes(EditorInfo ei, String[] mimeTypes) {
        ei.contentMimeTypes = mimeTypes;
    }
}
