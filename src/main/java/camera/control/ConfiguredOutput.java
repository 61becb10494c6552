/*
 * Value that pairs a stream id with its surface and stream graph. Equality, hash code and toString
 * cover all three.
 */
package camera.control;

import cameracore.DeferrableSurface;
import config.StreamIdFormatter;
import util.Checks;
import graph.StreamGraph;

public final class ConfiguredOutput {
    public final int streamId;
    public final DeferrableSurface deferrableSurface;
    public final StreamGraph graph;

    public ConfiguredOutput(int streamId, DeferrableSurface deferrableSurface, StreamGraph graph) {
        // Only the surface is checked for null; graph is stored as given.
        Checks.checkNotNull("deferrableSurface", deferrableSurface);
        this.streamId = streamId;
        this.deferrableSurface = deferrableSurface;
        this.graph = graph;
    }

    @Override
    public final boolean equals(Object o) {
        // instanceof is enough because the class is final.
        if (this == o) { return true; } else if (!(o instanceof ConfiguredOutput)) { return false; }
        ConfiguredOutput output = (ConfiguredOutput)o;
        return streamId == output.streamId && Checks.areEqual(this.deferrableSurface, output.deferrableSurface) && Checks.areEqual(this.graph, output.graph);
    }

    @Override
    public final int hashCode() {
        // Equals ((streamId * 31) + surface hash) * 31 + graph hash, with 0 for a null graph. For
        // stream id 2, the first term is 62.
        return (graph != null ? graph.hashCode() : 0) + ((deferrableSurface.hashCode() + Integer.hashCode(streamId) *  31) * 31);
    }

    @Override
    public final String toString() {
        // Prints the stream id through StreamIdFormatter rather than as a raw int.
        return "ConfiguredOutput(streamId=" + StreamIdFormatter.format(streamId) + ", deferrableSurface=" + deferrableSurface + ", graph=" + graph + ")";
    }
}
