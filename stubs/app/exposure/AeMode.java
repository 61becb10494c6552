/*
 * Stand-in for the obfuscated CameraX frame-rate range mode.
 */
package app.exposure;

public enum AeMode {
    DEFAULT
}
