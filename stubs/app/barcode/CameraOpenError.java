/*
 * Stand-in for the scanner plugin's camera open error.
 */
package app.barcode;

public class CameraOpenError extends Exception {
}
