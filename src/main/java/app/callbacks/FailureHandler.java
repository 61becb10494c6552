package app.callbacks;

/** Something to run when a task reports a failure or change; TaskRunnable calls onFailure. */
public interface FailureHandler {
    void onFailure();
}
