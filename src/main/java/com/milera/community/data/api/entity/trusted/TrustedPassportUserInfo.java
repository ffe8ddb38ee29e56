/*
 * Account details reply with a code, message, result flag, id, email and verfied flag.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedPassportUserInfo {

    public int code;

    public String msg;

    public boolean result;

    public long id;

    public String email;

    public boolean verfied;

}
