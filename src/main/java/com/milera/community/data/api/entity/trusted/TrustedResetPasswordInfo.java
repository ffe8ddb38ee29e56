/*
 * Reply to a password reset with a result flag and a message.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedResetPasswordInfo {

    public boolean result;

    public String msg;

}
