/*
 * Stand-in for the obfuscated consumer that receives a task's payload (TaskRunnable kinds 0 and 3).
 */
package app.capture;

public interface ResultSink {
    void accept(Object value);
}
