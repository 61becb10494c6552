/*
 * A subscription key matched by its action (TaskRunnable kind 16).
 */
package app.camera;

public final class SettingsLauncher {
    public final String action;

    public SettingsLauncher(String action) {
        this.action = action;
    }
}
