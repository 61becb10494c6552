/*
 * Stand-in for the obfuscated source of backported fixes given to QuirkProvider's second
 * constructor.
 */
package fixes;

public class FixSource {
}
