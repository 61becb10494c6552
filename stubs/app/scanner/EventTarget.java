/*
 * Stand-in for the scanner plugin's event channel end: messenger, channel name and codec.
 */
package app.scanner;

public final class EventTarget {
    public final Messenger messenger;
    public final String requestId;
    public final ErrorCodec codec;

    public EventTarget(Messenger messenger, String requestId, ErrorCodec codec) {
        this.messenger = messenger;
        this.requestId = requestId;
        this.codec = codec;
    }
}
