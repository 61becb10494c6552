/*
 * Stand-in for the scanner plugin's 'already started' error.
 */
package app.barcode;

public class AlreadyStartedError extends Exception {
}
