/*
 * Stand-in for the obfuscated provider of the camera capture pipeline implementation.
 */
package provider;

public interface CapturePipelineProvider {
}
