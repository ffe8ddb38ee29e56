/*
 * Result of binding a phone: success flag, message, and the account's identity fields and token.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedPassportBindPhone {

    public boolean result;

    public String msg;

    public String email;

    public int userId;

    public String phone;

    public String username;

    public String TOKEN;

}
