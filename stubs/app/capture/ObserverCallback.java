/*
 * Stand-in for the obfuscated LiveData observer registered forever (TaskRunnable kind 18).
 */
package app.capture;

public interface ObserverCallback extends androidx.lifecycle.Observer {
}
