// Stand-in for the Flutter embedding's MethodChannel: a named channel whose Java side is handler
// and whose Flutter side is ui (set by the host playing the Flutter UI).
package channel;

import calls.MethodCall;
import reply.ResultCallback;

public final class IntentRouter {
    public final String name;
    public final CallHandler handler;
    /** The Flutter side; while null, routed calls are dropped, as with no Dart listener. */
    public CallHandler ui;

    public IntentRouter(String name, CallHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    /** Java to Flutter (MethodChannel.invokeMethod); reply may be null. */
    public void route(String method, Object arg, ResultCallback reply) {
        CallHandler side = ui;
        if (side == null) return;
        side.onMethodCall(new MethodCall(method, arg), reply != null ? reply : new ResultCallback() {
            public void success(Object result) {}
            public void error(String code, String message, Object details) {}
            public void notImplemented() {}
        });
    }

    /** Flutter to Java: what the engine does for a call from Dart; a handler that throws answers an error. */
    public void call(String method, Object arguments, ResultCallback reply) {
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
