/*
 * Stand-in for the obfuscated registry of subscriptions keyed by launcher (TaskRunnable kind 16).
 */
package app.subscriptions;

import app.camera.SettingsLauncher;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SubscriptionRegistry {
    public final Object lock = new Object();
    public final Map<SettingsLauncher, Object> subscriptions = new LinkedHashMap<>();
}
