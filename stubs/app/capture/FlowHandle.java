/*
 * Stand-in for the obfuscated shared flow handle that a FlowGroup closes when emptied.
 */
package app.capture;

public interface FlowHandle {
    boolean close(Throwable cause);
}
