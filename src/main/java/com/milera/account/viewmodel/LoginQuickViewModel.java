/*
 * Adds nothing to BaseLoginViewModel beyond a constructor that rejects a null application.
 */
package com.milera.account.viewmodel;

import android.app.Application;

import com.milera.account.base.BaseLoginViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class LoginQuickViewModel extends BaseLoginViewModel {
    public LoginQuickViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }
}
