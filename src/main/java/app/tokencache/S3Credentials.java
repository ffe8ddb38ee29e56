/*
 * Plain holder for a temporary AWS key pair and its session token, set by the constructor and read
 * field by field by S3CredentialsProvider; toString shows all three values.
 */
package app.tokencache;

public class S3Credentials {
    public String accessKey;
    public String secretKey;
    public String sessionToken;

    public S3Credentials(String accessKey, String secretKey, String sessionToken) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
    }

    @Override
    public String toString() {
        return "S3Credentials{" +
                "access_key='" + accessKey + '\'' +
                ", secret_key='" + secretKey + '\'' +
                ", session_token=" + sessionToken +
                '}';
    }
}
