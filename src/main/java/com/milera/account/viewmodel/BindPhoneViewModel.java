/*
 * Holds the bind-phone screen's input: phone, code and area code, with the area code preset from a
 * string resource. countdown is a LiveData that observers can watch for integer updates.
 */
package com.milera.account.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.milera.account.R;
import com.milera.account.base.BaseLoginViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class BindPhoneViewModel extends BaseLoginViewModel {
    public String phone = "";
    public String code = "";
    public String areaCode;
    public final MutableLiveData<Integer> countdown = new MutableLiveData<>();

    public BindPhoneViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        String string = application.getString(R.string.account_default_area_code);
        Intrinsics.checkNotNullExpressionValue(string, "application.getString(R.…ccount_default_area_code)");
        this.areaCode = string;
    }
}
