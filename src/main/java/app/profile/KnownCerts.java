/*
 * The certificates isTrustedPackage accepts; entry 0 is the one still accepted for the Play Store
 * and Play services packages when they are not system apps. The library's own certificate bytes
 * are not in this source tree, so the list starts empty and the app (or a test) sets it.
 */
package app.profile;

public final class KnownCerts {
    public static GoogleCertData[] ALL_CERTS = new GoogleCertData[0];

    private KnownCerts() {}
}
