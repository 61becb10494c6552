/*
 * Stand-in for the file picker's save-file result (TaskRunnable kinds 5 and 6).
 */
package app.channel;

public interface FileSaveSink {
    void success(String path);

    void error(String code, String message);
}
