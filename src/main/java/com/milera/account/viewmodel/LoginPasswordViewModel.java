/*
 * Keeps the phone number and password typed on the password login screen, both starting as empty
 * strings, on top of BaseLoginViewModel.
 */
package com.milera.account.viewmodel;

import android.app.Application;

import com.milera.account.base.BaseLoginViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class LoginPasswordViewModel extends BaseLoginViewModel {
    public String phone;
    public String password;

    public LoginPasswordViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.phone = "";
        this.password = "";
    }
}
