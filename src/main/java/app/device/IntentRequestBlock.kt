/*
 * Builds the Intent that launchIntentCoroutine launches, from the call's extras: action, data (a
 * URI string), package and flags. It runs on the host's dispatcher; keys that are absent or of
 * another type are left unset.
 */
package app.device

import android.content.Intent
import android.net.Uri
import host.IntentHost
import kotlinx.coroutines.CoroutineScope

class IntentRequestBlock(val host: IntentHost, val extras: Map<String, Any?>) : suspend (CoroutineScope) -> Intent {
    override suspend fun invoke(scope: CoroutineScope): Intent {
        val intent = Intent()
        (extras["action"] as? String)?.let { intent.action = it }
        (extras["data"] as? String)?.let { intent.data = Uri.parse(it) }
        (extras["package"] as? String)?.let { intent.setPackage(it) }
        (extras["flags"] as? Int)?.let { intent.flags = it }
        return intent
    }
}
