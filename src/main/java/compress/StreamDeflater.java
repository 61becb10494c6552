/*
 * The deflater contract that the native OtaDeflater implements; every OtaDeflater the factory
 * makes is used as a ConfigurableDeflater.
 */
package compress;

public interface StreamDeflater extends ConfigurableDeflater {
}
