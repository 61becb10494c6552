/*
 * Stand-in for Play services' certificate list, which is not to be had: the certificates
 * isTrustedPackage accepts. Entry 0, the one still accepted for the Play Store and Play services
 * packages when they are not system apps, is a plain placeholder that matches no package.
 */
package app.profile;

public final class KnownCerts {
    public static GoogleCertData[] ALL_CERTS = {new SignatureCertData(new byte[25])};

    private KnownCerts() {}
}
