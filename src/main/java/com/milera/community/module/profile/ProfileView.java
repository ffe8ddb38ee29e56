/*
 * Callbacks the profile presenter uses for the user id, closing and phone binding.
 */
package com.milera.community.module.profile;

import com.milera.community.app.BaseView;

public interface ProfileView extends BaseView {

    void closeSelf();

    int getUserId();

    boolean showBindPhoneDialog();
    void startBindPhone();
}
