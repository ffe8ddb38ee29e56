/*
 * Callbacks the session logic makes into its screen: moving to profile completion, phone binding
 * or signup, closing the screen, and reporting errors, blacklisting or SMS results.
 */
package com.milera.community.module.session;

import com.milera.community.app.BaseView;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;

public interface SessionView extends BaseView {

    void startPerfectCommunityInfo(int oneKeyLoginUserId, String avatar, String nickname);

    void startPassportBindPhone(PassportBindPhoneParam param);

    void closeSelf();

    void showErrorMsg(String msg);

    void showPhoneNotExists(TrustedCountryCodeItem countryCodeItem, String phone);

    void onUserInBlackList(int waitForDayCount, String warningBook);

    /**
     * Reports whether sending the SMS code to the given country code and phone succeeded.
     */
    void notifySmsCodeSendResult(TrustedCountryCodeItem countryCodeItem, String phone, boolean success);

    /**
     * 注册登陆
     */
    void signup(int userId, String phone);

}
