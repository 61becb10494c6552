/*
 * Stand-in for the obfuscated camera capture owner that DeferredTask casts to CaptureCallback.
 */
package camera;

public interface CaptureHolder {
}
