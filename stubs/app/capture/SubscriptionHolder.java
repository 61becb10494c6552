/*
 * Stand-in for the obfuscated holder of a subscription registry (TaskRunnable kind 16).
 */
package app.capture;

public final class SubscriptionHolder {
    public final app.subscriptions.SubscriptionRegistry registry;

    public SubscriptionHolder(app.subscriptions.SubscriptionRegistry registry) {
        this.registry = registry;
    }
}
