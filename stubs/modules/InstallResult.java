/*
 * Stand-in for the obfuscated Play-services module-install selection result (DynamiteModule
 * VersionPolicy.SelectionResult): local version (stateCode), remote version (flagResult) and the
 * choice (status: -1 local, 1 remote, 0 none). Not served by any registry under this name.
 */
package modules;

public final class InstallResult {
    public int stateCode;
    public int flagResult;
    public int status;
}
