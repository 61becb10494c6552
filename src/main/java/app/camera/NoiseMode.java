/*
 * Noise reduction mode of a capture configuration.
 */
package app.camera;

public enum NoiseMode {
    OFF
}
