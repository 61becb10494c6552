/*
 * Stand-in for the obfuscated CameraX Config.Option: a named option key.
 */
package app.capture;

public final class OptionKey {
    public final String id;

    public OptionKey(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
