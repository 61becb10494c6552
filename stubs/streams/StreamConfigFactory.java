/*
 * Stand-in for the obfuscated SurfaceConfig.create factory.
 */
package streams;

import camera.StreamConfig;
import camera.StreamSize;
import camera.StreamType;
import camera.StreamUseCase;

public final class StreamConfigFactory {
    private StreamConfigFactory() {
    }

    public static StreamConfig create(StreamType type, StreamSize size, StreamUseCase useCase) {
        return new StreamConfig(type, size, useCase);
    }
}
