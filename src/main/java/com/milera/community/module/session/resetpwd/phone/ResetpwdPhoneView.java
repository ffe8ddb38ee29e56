/*
 * Callbacks ResetpwdPhoneViewProxy uses to close the screen, report SMS send success, and open the
 * sign-in or PerfectInfo screens.
 */
package com.milera.community.module.session.resetpwd.phone;

import com.milera.community.app.BaseView;

public interface ResetpwdPhoneView extends BaseView {

    public void closeSelf();

    public void startPerfectCommunityInfo(int userId, String appToken, String username);
    public void notifySmsCodeSendResult(boolean isSuccess);
    public void startSigninView();

}
