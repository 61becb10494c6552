/*
 * Stand-in for the obfuscated CameraX capture type of a use case.
 */
package app.capture;

public enum StreamUseCase {
    STILL_CAPTURE
}
