/*
 * Stand-in for the obfuscated Play-services module-install version lookups (DynamiteModule
 * getLocalVersion / getRemoteVersion). Not served by any registry under this name. The local
 * version is read from a bundled module descriptor class as Play services does; there is no Play
 * services provider here, so the remote version is always 0.
 */
package modules;

import android.content.Context;

public final class InstallStatusUtil {
    private InstallStatusUtil() {}

    /** MODULE_VERSION of the bundled descriptor for moduleId, or 0 when none is bundled. */
    public static int getInstallState(Context context, String moduleId) {
        try {
            Class descriptor = Class.forName("com.google.android.gms.dynamite.descriptors." + moduleId + ".ModuleDescriptor", false, context.getClassLoader());
            return descriptor.getDeclaredField("MODULE_VERSION").getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    public static int isInstalledWithFlag(Context context, String moduleId, boolean forceStaging) {
        return 0;
    }
}
