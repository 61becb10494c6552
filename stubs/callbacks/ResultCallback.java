/*
 * Stand-in for the generated plugin callback that takes a kotlin.Result (boxed) through onResult.
 * Another role than reply.ResultCallback.
 */
package callbacks;

public interface ResultCallback {
    void onResult(Object result);
}
