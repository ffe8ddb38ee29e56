/*
 * Callbacks the SMS sign-in proxy makes on its screen: the SMS send result, an unregistered phone,
 * blacklisting, profile completion, signup and closing.
 */
package com.milera.community.module.session.smscodesignin;

import com.milera.community.app.BaseView;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;

public interface SmscodeSigninView extends BaseView {

    void showPhoneNotExists(TrustedCountryCodeItem pCountryCodeItem, String phone);

    void notifySmsCodeSendResult(boolean success);

    void closeSelf();

    void onUserInBlackList(int userId, String username);

    void startPerfectCommunityInfo(int userId, String appToken, String username);

    void signup(int userId, String thirdUid);

}
