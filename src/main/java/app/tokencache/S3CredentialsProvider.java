/*
 * Gives the AWS SDK the S3Credentials assigned to the public field, building new session
 * credentials on every request.
 */
package app.tokencache;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;

public class S3CredentialsProvider implements AWSCredentialsProvider {
    public S3Credentials credentials;

    @Override
    public AWSCredentials getCredentials() {
        // An unset field makes every credentials request throw, and refresh does nothing, so new
        // values arrive only by reassigning credentials.
        S3Credentials credentials = this.credentials;
        if (credentials != null) {
            return new BasicSessionCredentials(credentials.accessKey, credentials.secretKey, credentials.sessionToken);
        }
        throw new RuntimeException("You need set s3 credentials");
    }

    @Override
    public void refresh() {

    }
}
