/*
 * Third-party login response adding user id, token, username, verification flag, completeness flag
 * and the provider name.
 */
package com.milera.community.api.entity;

public class ThirdLoginResult extends SimpleResult {

    /**
     * "TOKEN":"<token>",
     * "infoAll":true,
     * "third":"SID",
     * "userId":66442856,
     * "username":"example_user"
     * "verified":false
     */
    public int userId;
    public String TOKEN;
    public String username;
    public boolean verified;
    public boolean infoAll;
    public String third;
}
