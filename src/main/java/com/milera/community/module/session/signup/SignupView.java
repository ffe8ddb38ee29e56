/*
 * Contract the signup view proxy uses to drive its screen: report SMS send results, close, show
 * the duplicate-phone and blacklist prompts, open profile completion, and read back launch
 * parameters.
 */
package com.milera.community.module.session.signup;

import com.milera.community.app.BaseView;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;

public interface SignupView extends BaseView {

    void notifySmsCodeSendResult(boolean success);

    void closeSelf();

    void showPhoneAlreadyExists(TrustedCountryCodeItem countryCodeItem, String phone);

    int getParamCountryCodeId();

    int getParamUserId();

    String getParamThirdUid();

    void onUserInBlackList(int userId, String text);

    void startPerfectCommunityInfo(int userId, String thirdUid, String phone);
}
