/*
 * Stand-in for the obfuscated CameraX stream use case carried by a StreamConfig. Not served under
 * this name.
 */
package camera;

public enum StreamUseCase {
    DEFAULT
}
