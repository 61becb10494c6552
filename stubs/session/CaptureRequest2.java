/*
 * Stand-in for the obfuscated camera-pipe capture request that a session callback completes.
 */
package session;

public class CaptureRequest2 {
}
