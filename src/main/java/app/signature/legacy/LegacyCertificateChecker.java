package app.signature.legacy;

import app.signature.cert.CertificateHashChecker;
import app.signature.matcher.CertificateMatcher;

/**
 * The certificate check of the legacy mode: the same known certificate hashes.
 */
public final class LegacyCertificateChecker implements CertificateMatcher {
    @Override
    public boolean matchesKnownCertificate(byte[] certificates) {
        return new CertificateHashChecker().matchesKnownCertificate(certificates);
    }
}
