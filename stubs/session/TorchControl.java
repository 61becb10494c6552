/*
 * Stand-in for the obfuscated camera torch control (only passed along).
 */
package session;

public class TorchControl {
}
