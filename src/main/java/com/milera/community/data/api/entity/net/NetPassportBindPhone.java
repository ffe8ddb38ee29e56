/*
 * Holds the outcome of binding a phone number and converts it into a TrustedPassportBindPhone. On
 * success it decodes the returned token to fill in the user's id, name, phone and email.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedPassportBindPhone;
import com.milera.community.lang.PassportTokenHelper;

@Keep
public class NetPassportBindPhone {
    public boolean result;
    public String msg;
    public String TOKEN;

    public TrustedPassportBindPhone toTrustedPassportBindPhone(){
        TrustedPassportBindPhone trustedPassportBindPhone = new TrustedPassportBindPhone();
        trustedPassportBindPhone.result = result;
        trustedPassportBindPhone.msg = msg;
        trustedPassportBindPhone.TOKEN = TOKEN;
        // The token is decoded only when result is true. A failed bind therefore carries just the
        // flag, the message and the raw token.
        if (trustedPassportBindPhone.result) {
            PassportTokenHelper.UserInfo userInfo = PassportTokenHelper.decodeToken(TOKEN);
            // If decoding returns null, the user id, name, phone and email stay unset while result
            // still reads true.
            if (userInfo != null) {
                trustedPassportBindPhone.userId = userInfo.userId;
                trustedPassportBindPhone.username = userInfo.username;
                trustedPassportBindPhone.phone = userInfo.phoneNum;
                trustedPassportBindPhone.email = userInfo.email;
            }
        }
        return trustedPassportBindPhone;
    }
}
