/*
 * Holds passport user details and copies a subset of them into a TrustedPassportUserInfo.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedPassportUserInfo;

@Keep
public class NetPassportUserInfo {

    public boolean result;
    public String msg;
    public long id;
    public String username;
    public String phoneNum;
    public String email;
    public boolean verfied;
    public int code;

    /**
     * username and phoneNum are not copied. The result carries only the flag, message, id, code,
     * email and the verfied state.
     */
    public TrustedPassportUserInfo toTrustedPassportUserInfo() {
        TrustedPassportUserInfo info = new TrustedPassportUserInfo();
        info.result = result;
        info.msg = msg;
        info.id = id;
        info.code = code;
        info.email = email;
        info.verfied = verfied;
        return info;
    }
}
