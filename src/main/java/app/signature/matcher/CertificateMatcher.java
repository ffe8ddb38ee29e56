package app.signature.matcher;

/**
 * Tells whether the signing certificate bytes of the APK are one of the app's own.
 */
public interface CertificateMatcher {
    boolean matchesKnownCertificate(byte[] certificates);
}
