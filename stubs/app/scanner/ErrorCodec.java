/*
 * Stand-in for the Flutter method codec's error envelope encoder.
 */
package app.scanner;

import java.nio.ByteBuffer;

public interface ErrorCodec {
    ByteBuffer encode(String code, String message, Object details);
}
