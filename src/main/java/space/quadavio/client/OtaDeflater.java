/*
 * Deflate compressor behind the StreamDeflater interface, backed by native calls in will_native.
 * The Java side keeps the current input window (input, offset, remaining) and the running byte
 * counters, and passes them to process on each deflate. The native stream handle is created lazily
 * on the first non-empty deflate and is freed by end or reset. The expected order is: setInput
 * whenever needsInput is true, deflate repeatedly, call finish, then deflate until finished, then
 * end.
 */
package space.quadavio.client;

import bridge.DeflaterCompanion;

import androidx.annotation.Keep;

import java.io.IOException;

import compress.StreamDeflater;

import util.Checks;

@Keep
public final class OtaDeflater implements StreamDeflater {
  public static final DeflaterCompanion Companion = new DeflaterCompanion();
  /**
   * Level and strategy can change only while no native stream exists.
   */
  private int level;
    private final boolean nowrap;
    private byte[] input;
    private int strategy;
    private int offset;
    private int remaining;
    /**
     * Native stream handle; 0 means none has been created yet or it was freed.
     */
    private long handle;
    private long read;
    private long written;
    private boolean done;
    private boolean finishing;

    private native long create(int level, int strategy, boolean nowrap);

    private native void destroy(long handle);

    private native int adler(long handle);

    private native long process(long handle, byte[] input, int inputOffset, int inputLen,
                                byte[] output, int outOffset, int outLen, int flush);

    public OtaDeflater(int level, boolean nowrap) {
      this.level = level;
      this.nowrap = nowrap;
      // Starting from the shared empty array makes needsInput true until setInput is called.
      input = empty;
    }

    public int deflate(byte[] output) throws IOException {
      return deflate(output, 0, output.length);
    }

    @Override
    public int deflate(byte[] output, int offset, int length) throws IOException {
      return deflate(output, offset, length, 0);
    }

    /**
     * @param flush flush mode; 4 is used instead once {@link #finish()} was called.
     */
    public int deflate(byte[] output, int offset, int length, int flush) throws IOException {
      Checks.checkNotNullParameter("bytes", output);
      // The check compares against output.length - length rather than summing offset + length, so
      // large values cannot overflow into a passing check.
      if (offset < 0 || length < 0 || offset > output.length - length) {
        throw new IllegalArgumentException("Failed requirement.");
      }
      // A finished stream or a zero-length buffer returns 0 without calling native code or
      // creating a stream.
      if (done || length == 0) return 0;
      if (handle == 0L) {
        handle = create(level, strategy, nowrap);
      }
      long result = process(handle, input, this.offset, remaining, output,
          offset, length, finishing ? 4 : flush);

      // High word: input consumed; low word: output produced; negative: stream ended.
      int consumed = (int) ((result >>> 32) & 0x7FFFFFFFL);
      int produced = (int) result;
      done = result < 0;

      // With output space available, making no progress while input is pending or while finishing
      // would loop forever, so it throws instead.
      if (consumed == 0 && produced == 0 && !done && (finishing || remaining > 0)) {
        throw new IOException("OTA deflater made no progress");
      }

      this.offset += consumed;
      remaining -= consumed;
      read += consumed;
      written += produced;
      return produced;
    }

    public int getAdler() {
      // Before any native stream exists it returns 1, the Adler-32 starting value.
      return handle == 0L ? 1 : adler(handle);
    }

    public long getBytesRead() {
      return read;
    }

    public long getBytesWritten() {
      return written;
    }

    public int getTotalIn() {
      // These int views truncate once more than 2^31-1 bytes have passed; the long getters keep
      // the full count.
      return (int) read;
    }

    public int getTotalOut() {
      return (int) written;
    }

    @Override
    public boolean needsInput() {
      return remaining == 0;
    }

    @Override
    public boolean finished() {
      return done;
    }

    @Override
    public void end() {
      // Frees the native handle and drops the input, but keeps the counters and the done and
      // finishing flags; only reset clears those.
      if (handle != 0L) destroy(handle);
      handle = 0L;
      input = empty;
      offset = 0;
      remaining = 0;
    }

    /** Compression settings are kept. */
    @Override
    public void reset() {
      // After reset, the next deflate creates a fresh native stream.
      end();
      read = 0L;
      written = 0L;
      finishing = false;
      done = false;
    }

    /** Only allowed before the native stream is created. */
    @Override
    public void setLevel(int level) {
      if (handle != 0L) throw new IllegalStateException("Check failed.");
      this.level = level;
    }

    /** Only allowed before the native stream is created. */
    @Override
    public void setStrategy(int strategy) {
      if (handle != 0L) throw new IllegalStateException("Check failed.");
      this.strategy = strategy;
    }

    /** Preset dictionaries are not supported; always throws. */
    public void setDictionary(byte[] dictionary) {
      Checks.checkNotNullParameter("bytes", dictionary);
      setDictionary(dictionary, 0,dictionary.length);
    }

    public void setDictionary(byte[] dictionary, int offset, int length) {
      Checks.checkNotNullParameter("bytes", dictionary);
      throw new UnsupportedOperationException("APK patch compression does not use dictionaries");
    }

    @Override
    public void setInput(byte[] bytes, int offset, int length) {
      Checks.checkNotNullParameter("bytes", bytes);
      // New input is rejected until the previous buffer has been fully consumed.
      if (!needsInput() || offset < 0 || length < 0 || offset > bytes.length - length) {
        throw new IllegalArgumentException("Failed requirement.");
      }
      // The array is stored, not copied, so changes to it before it is consumed affect what is
      // compressed.
      input = bytes;
      this.offset = offset;
      remaining = length;
    }

    public void setInput(byte[] bytes) {
      setInput(bytes, 0, bytes.length);
    }

    @Override
    public void finish() {
      finishing = true;
    }

    static {
      // Loads the library when the class loads; the native methods cannot run without it.
      System.loadLibrary("will_native");
    }

    private static final byte[] empty = new byte[0];
}
