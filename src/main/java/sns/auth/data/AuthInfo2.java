/*
 * Plain holder pairing an access token with its user id.
 */
package sns.auth.data;

import app.share.FieldDumpBase;

public class AuthInfo2 extends FieldDumpBase {
  public String accessToken;
  public String userId;
}
