/*
 * Stand-in for the obfuscated cancellable coroutine job.
 */
package app.coroutines;

import java.util.concurrent.CancellationException;

public interface CancelHandle {
    void cancel(CancellationException cause);
}
