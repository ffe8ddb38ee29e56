/*
 * Callbacks the sign-in proxy uses to drive the screen after each request result.
 */
package com.milera.community.module.session.pwdsignin;

import com.milera.community.app.BaseView;

public interface PwdSigninView extends BaseView {
    void startPerfectCommunityInfo(int userId, String appToken, String username);

    void signup(int userId, String username);

    void onUserInBlackList(int userId, String username);

    void closeSelf();

    void showErrorMsg(String message);
}
