/*
 * Stand-in for the generated plugin callback that takes a kotlin.Result through onResult (the
 * boxed kotlin.Result when seen from Java). Another role than reply.ResultCallback.
 */
package callbacks;

public interface ResultCallback {
    void onResult(kotlin.Result<kotlin.Unit> result);
}
