/*
 * Companion of QuadaVioService. Reading QuadaVioService.Companion makes sure the service class and
 * its shared statics (state, listeners, executor) are initialized.
 */
package service;

public final class VpnServiceCompanion {
}
