/*
 * Stand-in for the obfuscated CameraX surface config type (the stream's image format class).
 */
package camera;

public enum StreamType {
    PRIV,
    YUV,
    JPEG,
    RAW
}
