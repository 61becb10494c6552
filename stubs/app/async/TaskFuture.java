/*
 * Stand-in for the obfuscated listenable future waited on by TaskRunnable kind 11.
 */
package app.async;

import java.util.concurrent.CompletableFuture;

public class TaskFuture<V> extends CompletableFuture<V> {
}
