/*
 * Holds the raw token string; EMPTY is a shared sentinel, compared by identity, meaning no valid
 * token.
 */
package app.puff.upload;

public final class UploadToken {

    public final String token;
    public static UploadToken EMPTY = new UploadToken("", "", "");

    public UploadToken(String returnUrl, String token, String accessKey) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }
}
