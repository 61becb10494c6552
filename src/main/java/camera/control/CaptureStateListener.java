/*
 * Reports which capture variant it handles.
 */
package camera.control;

public interface CaptureStateListener {
    int getVariant();
}
