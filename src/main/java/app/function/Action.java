package app.function;

import app.callbacks.FailureHandler;

/**
 * A no-argument function, like Kotlin's () -> Unit, queued on the NetworkMonitor handler.
 * TaskRunnable runs it through onFailure, which calls invoke.
 */
public interface Action extends FailureHandler {
    Object invoke();

    @Override
    default void onFailure() {
        invoke();
    }
}
