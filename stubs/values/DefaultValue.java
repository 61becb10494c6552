/*
 * Stand-in for the obfuscated default value object that QuirkProvider kind 7 creates.
 */
package values;

public final class DefaultValue {
}
