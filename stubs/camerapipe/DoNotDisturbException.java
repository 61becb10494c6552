/*
 * Stand-in for camera-pipe's DoNotDisturbException (camera access refused in Do Not Disturb mode).
 */
package camerapipe;

public class DoNotDisturbException extends RuntimeException {
}
