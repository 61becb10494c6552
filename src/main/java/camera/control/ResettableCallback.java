/*
 * A callback that can be reset to its initial state.
 */
package camera.control;

public interface ResettableCallback {
    void reset();
}
