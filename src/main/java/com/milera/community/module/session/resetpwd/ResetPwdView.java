/*
 * Callbacks that ResetPwdViewProxy uses to drive the reset screen: phone-path errors and SMS-send
 * results, moving to email step two, and where to go after signing in.
 */
package com.milera.community.module.session.resetpwd;

import com.milera.community.app.BaseView;

public interface ResetPwdView extends BaseView {

    void startSigninView();

    void startPerfectCommunityInfo(int userId, String appToken, String username);
    void onUserInBlackList(int userId, String username);

    void showByPhoneErrorMsg(String msg);
    void notifySmsCodeSendResult(boolean sent);
    /** 重设成功后弹出密码登录界面 */
    void showPwdSigninView();

    /** 弹出第二步界面 */
    void showEmailStep2();
    void showByEmailErrorMsg(String msg);
}
