/*
 * GoogleCertData over a package's full signing certificate. The hash (and so the cheap compare in
 * equals) covers the first 25 bytes; getCertificateBytes returns the whole certificate.
 */
package app.profile;

import java.util.Arrays;

public final class SignatureCertData extends GoogleCertData {
    private final byte[] certificate;

    public SignatureCertData(byte[] certificate) {
        super(Arrays.copyOfRange(certificate, 0, 25));
        this.certificate = certificate;
    }

    @Override
    public byte[] getCertificateBytes() {
        return this.certificate;
    }
}
