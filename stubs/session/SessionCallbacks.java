/*
 * Stand-in for the obfuscated camera-pipe session callbacks: told when a request's frame number
 * completes.
 */
package session;

public interface SessionCallbacks {
    void complete(CaptureRequest2 request, long frameNumber);
}
