// Stand-in for the Flutter embedding's FlutterActivity: an Activity that, once created, lets the
// subclass register its method channels (configureFlutterEngine) and keeps them by name.
package ui;

import android.app.Activity;
import android.os.Bundle;

import channel.CallHandler;
import channel.IntentRouter;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseActivity extends Activity {
    public final Map<String, IntentRouter> channels = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine();
    }

    /** Called once from onCreate; subclasses register their channels here. */
    public void configureFlutterEngine() {
    }

    /** Registers handler as the Java side of the channel name and returns that channel. */
    public IntentRouter register(String name, CallHandler handler) {
        IntentRouter channel = new IntentRouter(name, handler);
        channels.put(name, channel);
        return channel;
    }
}
