/*
 * Stand-in for the obfuscated camera-pipe StreamId value class's toString.
 */
package config;

public final class StreamIdFormatter {
    private StreamIdFormatter() {
    }

    public static String format(int streamId) {
        return "StreamId(value=" + streamId + ")";
    }
}
