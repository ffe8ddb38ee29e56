/*
 * Holds the session string, message and success flag returned by the passport service and copies
 * all three unchanged into a TrustedPassportUserSession.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedPassportUserSession;

@Keep
public class NetPassportUserSession {

    public String userSession;
    public String msg;
    public boolean result;

    public TrustedPassportUserSession toTrustedPassportUserSession() {
        TrustedPassportUserSession session = new TrustedPassportUserSession();
        session.userSession = userSession;
        session.msg = msg;
        session.result = result;
        return session;
    }
}
