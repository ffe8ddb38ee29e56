/*
 * Plain response holder for a user-session request: a result flag, a message and the session
 * string.
 */
package com.milera.community.ui2.api.entity;

public class UserSession
{
    public boolean result;
    public String msg;
    public String userSession;
}
