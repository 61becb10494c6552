/*
 * Stand-in for the scanner plugin's 'no camera' error.
 */
package app.barcode;

public class NoCameraError extends Exception {
}
