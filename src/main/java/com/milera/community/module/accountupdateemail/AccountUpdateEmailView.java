/*
 * Contract the proxy uses to reach the screen: it reads the launch parameter, shows an inline
 * error message (the proxy passes null before each submit) and hands over the email once the
 * server accepts it.
 */
package com.milera.community.module.accountupdateemail;

import com.milera.community.app.BaseView;

public interface AccountUpdateEmailView extends BaseView {

    /***************************************************************************************************************************************
     * # content
     ***************************************************************************************************************************************/

    AccountPassportUpdateEmailParam getExtParam();

    void showErrorMsg(String errorMsg);

    void notifyEmailSendSuccess(String email);
}
