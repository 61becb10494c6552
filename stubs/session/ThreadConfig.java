/*
 * Stand-in for the obfuscated camera-pipe thread configuration (only passed along).
 */
package session;

public class ThreadConfig {
}
