/*
 * Stand-in for the obfuscated Play-services module-install version lookup (DynamiteModule
 * VersionPolicy.IVersions): the local and the remote version of a module. Not served by any
 * registry under this name.
 */
package modules;

import android.content.Context;

public interface InstallChecker {
    int getInstallState(Context context, String moduleId);

    int isInstalledWithFlag(Context context, String moduleId, boolean forceStaging);
}
