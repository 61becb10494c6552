/*
 * Size arithmetic for stream size buckets.
 */
package sizes;

import android.util.Size;

public final class SizeUtil {
    private SizeUtil() {}

    /** width times height in pixels; 0 for a null size. */
    public static int area(Size size) {
        if (size == null) {
            return 0;
        }
        return size.getWidth() * size.getHeight();
    }
}
