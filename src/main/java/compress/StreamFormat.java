/*
 * Format of a delta record in the patch; the header stores it as one byte, and 0 (bsdiff) is the
 * only one there is.
 */
package compress;

public enum StreamFormat {
    BSDIFF
}
