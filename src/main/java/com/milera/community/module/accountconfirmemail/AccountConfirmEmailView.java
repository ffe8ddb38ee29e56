/*
 * Contract the proxy uses to reach the fragment: it reads the email parameter and pushes error
 * text back.
 */
package com.milera.community.module.accountconfirmemail;

import com.milera.community.app.BaseView;
import com.milera.community.module.accountupdateemail.AccountPassportUpdateEmailParam;

public interface AccountConfirmEmailView extends BaseView {

    AccountPassportUpdateEmailParam getExtParam();
    void showErrorMsg(String errMsg);

}
