/*
 * Builds an Intent on the host's dispatcher, launches it, and reports the outcome through the
 * callback.
 */
package app.device

import android.content.Intent
import callbacks.ResultCallback
import host.IntentHost
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

suspend fun launchIntentCoroutine(activity: IntentHost, resultCallback: ResultCallback, extras: Map<String, Any?>) {
    try {
        val intent: Intent = withContext(activity.dispatcher as CoroutineDispatcher, IntentRequestBlock(activity, extras))
        activity.launch(intent)
        resultCallback.onResult(Result.success(Unit))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        resultCallback.onResult(Result.failure(e))
    }
}
