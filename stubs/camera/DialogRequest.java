/*
 * Stand-in for the obfuscated request type that ProfileHelper.isSupported is asked about (it
 * answers false for every request). Not served under this name.
 */
package camera;

public final class DialogRequest {
}
