/*
 * Login response: base result and message plus user id, token and username.
 */
package com.milera.community.api.entity;

public class LoginResult extends SimpleResult {

    public int userId;
    public String TOKEN;
    public String username;
}
