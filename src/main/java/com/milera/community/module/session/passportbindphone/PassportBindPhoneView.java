/*
 * Lists the callbacks the phone-binding screen exposes: its launch params, error display, closing,
 * an already-registered phone with its country code, moving on to completing community info, a
 * blacklisted user, and the SMS-code send result.
 */
package com.milera.community.module.session.passportbindphone;

import com.milera.community.app.BaseView;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;

public interface PassportBindPhoneView extends BaseView{

    public PassportBindPhoneParam getParams();
    public void showErrorMsg(String msg);
    public void closeSelf();

    public void showPhoneAlreadyExists(TrustedCountryCodeItem countryCode, String phone, String msg);
    public void startPerfectCommunityInfo(int userId,String token,String phone);
    public void onUserInBlackList(int userId, String message);

    public void notifySmsCodeSendResult(boolean sendSuccess);
}
