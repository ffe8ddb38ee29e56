/*
 * Contract the account setting proxy uses to read the launch parameter, refresh bind status,
 * confirm an email resend and open the session view.
 */
package com.milera.community.module.accountsetting;

import com.milera.community.app.BaseView;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;

public interface AccountSettingView extends BaseView {

    PassportBindPhoneParam getExtParam();

    void onBindStatusUpdate();

    void notifyEmailSendSuccess(String email);

    void directToSessionView();

}
