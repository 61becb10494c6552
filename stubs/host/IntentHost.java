/*
 * Stand-in for the plugin host activity that launches intents: the coroutine dispatcher intents are
 * built on (a kotlinx.coroutines.CoroutineDispatcher) and the launch itself.
 */
package host;

import android.content.Intent;

public interface IntentHost {
    Object getDispatcher();

    void launch(Intent intent);
}
