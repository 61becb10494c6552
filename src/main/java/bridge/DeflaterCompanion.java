/*
 * Companion object of OtaDeflater; it holds no state.
 */
package bridge;

public final class DeflaterCompanion {
}
