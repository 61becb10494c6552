/*
 * Stand-in for the obfuscated CameraX backported-fix resolver that QuirkProvider kind 5 creates.
 */
package backport;

public final class FixResolver {
}
