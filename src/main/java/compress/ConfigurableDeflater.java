/*
 * A deflater whose level and strategy can be set before use, driven by DeflaterStream the way
 * java.util.zip.Deflater drives DeflaterOutputStream: setInput while needsInput, deflate into a
 * buffer, finish, deflate until finished, then reset for the next entry or end to free it.
 */
package compress;

import java.io.IOException;

public interface ConfigurableDeflater {
    void setLevel(int level);

    void setStrategy(int strategy);

    void setInput(byte[] bytes, int offset, int length);

    boolean needsInput();

    int deflate(byte[] output, int offset, int length) throws IOException;

    /** @param flush zlib flush mode (0 none, 2 sync, 4 finish). */
    int deflate(byte[] output, int offset, int length, int flush) throws IOException;

    void finish();

    boolean finished();

    void reset();

    void end();
}
