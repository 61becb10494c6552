/*
 * Stand-in for Play services' DynamiteModule as the bundled module-install code uses it: the
 * version lookups getLocalVersion / getRemoteVersion and the VersionPolicy types. Not served by
 * any registry. The local version is read from a bundled module descriptor class as Play services
 * does; there is no Play services provider here, so the remote version is always 0.
 */
package modules;

import android.content.Context;

public final class DynamiteModule {
    private DynamiteModule() {
    }

    /** MODULE_VERSION of the bundled descriptor for moduleId, or 0 when none is bundled. */
    public static int getLocalVersion(Context context, String moduleId) {
        try {
            Class descriptor = Class.forName("com.google.android.gms.dynamite.descriptors." + moduleId + ".ModuleDescriptor", false, context.getClassLoader());
            return descriptor.getDeclaredField("MODULE_VERSION").getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    public static int getRemoteVersion(Context context, String moduleId, boolean forceStaging) {
        return 0;
    }

    /** Picks the local or the remote module from the versions that IVersions reports. */
    public interface VersionPolicy {
        SelectionResult selectModule(Context context, String moduleId, IVersions versions);

        /** The local and the remote version of a module. */
        interface IVersions {
            int getLocalVersion(Context context, String moduleId);

            int getRemoteVersion(Context context, String moduleId, boolean forceStaging);
        }

        /** Local version, remote version and the choice (selection: -1 local, 1 remote, 0 none). */
        final class SelectionResult {
            public int localVersion;
            public int remoteVersion;
            public int selection;
        }
    }
}
