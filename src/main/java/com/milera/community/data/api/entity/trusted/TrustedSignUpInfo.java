/*
 * Sign-up reply with a result flag, a message and a user id.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedSignUpInfo {

    public boolean result;

    public String msg;

    public int userId;

}
