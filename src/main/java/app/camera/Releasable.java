/*
 * Something released by TaskRunnable kind 2.
 */
package app.camera;

public interface Releasable {
    void release();
}
