/*
 * Builder holding the mutable option set that CaptureDefaults fills.
 */
package app.camera;

public final class OptionsBuilder {
    public final int kind;
    public final app.capture.MutableOptions config = new app.capture.MutableOptions();

    public OptionsBuilder(int kind) {
        this.kind = kind;
    }
}
