/*
 * Stand-in for the obfuscated camera-pipe stream graph (held and compared by identity only).
 */
package graph;

public class StreamGraph {
}
