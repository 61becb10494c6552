// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler.
package channel;

import calls.MethodCall;
import reply.ResultCallback;

public interface CallHandler {
    void onMethodCall(MethodCall call, ResultCallback result);
}
