/*
 * Stand-in for the obfuscated Play-services module-install policy (DynamiteModule VersionPolicy):
 * picks local or remote from the versions that checker reports. Not served by any registry under
 * this name.
 */
package modules;

import android.content.Context;

public interface InstallStatusProvider {
    InstallResult checkInstallStatus(Context context, String moduleId, InstallChecker checker);
}
