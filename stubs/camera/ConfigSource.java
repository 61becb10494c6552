/*
 * Stand-in for the obfuscated CameraX surface-config source (which table a stream combination is
 * checked against), used by ProfileHelper.resolveStreamConfig. Not served under this name.
 */
package camera;

public enum ConfigSource {
    CAPTURE_SESSION_TABLES,
    FEATURE_COMBINATION_TABLE
}
