/*
 * Reply carrying a result flag, a message and a session string.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedPassportUserSession {

    public boolean result;

    public String msg;

    public String userSession;

}
