/*
 * Stand-in for the scanner plugin's holder of its current reply sink (TaskRunnable kinds 9 and 10).
 */
package app.text;

public final class ReplyHolder {
    public volatile Object reply;
}
