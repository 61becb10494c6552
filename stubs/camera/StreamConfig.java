/*
 * Stand-in for the obfuscated CameraX SurfaceConfig: a stream's type, size bucket and use case.
 * TYPE_BY_CODE maps android.graphics.ImageFormat codes to types.
 */
package camera;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class StreamConfig {
    public static final StreamUseCase DEFAULT_USE_CASE = StreamUseCase.DEFAULT;
    public static final StreamSize[] SIZE_VALUES = StreamSize.values();
    public static final Map TYPE_BY_CODE = new HashMap();

    static {
        TYPE_BY_CODE.put(34, StreamType.PRIV);
        TYPE_BY_CODE.put(35, StreamType.YUV);
        TYPE_BY_CODE.put(256, StreamType.JPEG);
        TYPE_BY_CODE.put(32, StreamType.RAW);
    }

    public final StreamType type;
    public final StreamSize size;
    public final StreamUseCase useCase;

    public StreamConfig(StreamType type, StreamSize size, StreamUseCase useCase) {
        this.type = type;
        this.size = size;
        this.useCase = useCase;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StreamConfig)) {
            return false;
        }
        StreamConfig other = (StreamConfig) o;
        return type == other.type && size == other.size && useCase == other.useCase;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, size, useCase);
    }

    @Override
    public String toString() {
        return "StreamConfig(type=" + type + ", size=" + size + ", useCase=" + useCase + ")";
    }
}
