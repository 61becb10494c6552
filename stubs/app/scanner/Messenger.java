/*
 * Stand-in for the Flutter binary messenger: sends an encoded message on a channel.
 */
package app.scanner;

import java.nio.ByteBuffer;

public interface Messenger {
    void send(String channel, ByteBuffer message);
}
