// Stand-in for the Flutter embedding's MethodChannel.Result: the one reply of a method call.
package reply;

public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
