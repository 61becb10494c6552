/*
 * Stand-in for the obfuscated CallbackToFutureAdapter.Completer: sets the result of its future once.
 */
package app.futures;

import java.util.concurrent.CompletableFuture;

public final class Completer {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public boolean set(Object value) {
        return future.complete(value);
    }
}
