package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_frament_login_sms: the views the screen uses, by their ids. */
public abstract class AccountFramentLoginSmsBinding extends ViewDataBinding {
    @NonNull
    public final com.milera.account.databinding.AccountAgreementBinding accountAgreement;

    @NonNull
    public final com.milera.account.widget.ThirdLoginView accountThirdLogin;

    @NonNull
    public final android.widget.Button btnGetSmsCode;

    @NonNull
    public final com.milera.account.widget.AccountSdkClearEditText etPhoneNumber;

    @NonNull
    public final android.widget.TextView tvAreaCode;

    @NonNull
    public final android.widget.TextView tvPasswordLogin;

    @NonNull
    public final android.widget.TextView tvTitle;

    protected AccountFramentLoginSmsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.milera.account.databinding.AccountAgreementBinding accountAgreement
        , com.milera.account.widget.ThirdLoginView accountThirdLogin
        , android.widget.Button btnGetSmsCode
        , com.milera.account.widget.AccountSdkClearEditText etPhoneNumber
        , android.widget.TextView tvAreaCode
        , android.widget.TextView tvPasswordLogin
        , android.widget.TextView tvTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountAgreement = accountAgreement;
        this.accountThirdLogin = accountThirdLogin;
        this.btnGetSmsCode = btnGetSmsCode;
        this.etPhoneNumber = etPhoneNumber;
        this.tvAreaCode = tvAreaCode;
        this.tvPasswordLogin = tvPasswordLogin;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static AccountFramentLoginSmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_frament_login_sms, root, attachToRoot);
    }

    @NonNull
    public static AccountFramentLoginSmsBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_frament_login_sms, null, false);
    }

    public static AccountFramentLoginSmsBinding bind(@NonNull View view) {
        return (AccountFramentLoginSmsBinding) bind(null, view, R.layout.account_frament_login_sms);
    }
}
