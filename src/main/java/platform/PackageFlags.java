/*
 * Package-manager flag sets for the API 33 overloads that take flag objects instead of ints.
 */
package platform;

import android.content.pm.PackageManager;

public final class PackageFlags {
    /** The flags for getInstalledApplications on API 33 and above: none, like the int overload. */
    public static PackageManager.ApplicationInfoFlags getInstalledFlags() {
        return PackageManager.ApplicationInfoFlags.of(0);
    }
}
