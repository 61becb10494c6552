/*
 * Stand-in for the obfuscated default state object that QuirkProvider returns for unknown kinds.
 */
package state;

public final class DefaultState {
}
