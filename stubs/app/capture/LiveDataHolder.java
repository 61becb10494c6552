/*
 * Stand-in for the obfuscated owner of a LiveData (TaskRunnable kinds 17 and 18).
 */
package app.capture;

public interface LiveDataHolder {
    androidx.lifecycle.LiveData liveData();
}
