package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_fragment_login_sms_code: the views the screen uses, by their ids. */
public abstract class AccountFragmentLoginSmsCodeBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnSubmit;

    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etSmsCode;

    @NonNull
    public final android.widget.TextView tvCountdown;

    @NonNull
    public final android.widget.TextView tvErrorHint;

    @NonNull
    public final android.widget.TextView tvPhone;

    protected AccountFragmentLoginSmsCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnSubmit
        , androidx.appcompat.widget.AppCompatEditText etSmsCode
        , android.widget.TextView tvCountdown
        , android.widget.TextView tvErrorHint
        , android.widget.TextView tvPhone
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etSmsCode = etSmsCode;
        this.tvCountdown = tvCountdown;
        this.tvErrorHint = tvErrorHint;
        this.tvPhone = tvPhone;
    }

    @NonNull
    public static AccountFragmentLoginSmsCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_fragment_login_sms_code, root, attachToRoot);
    }

    @NonNull
    public static AccountFragmentLoginSmsCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_fragment_login_sms_code, null, false);
    }

    public static AccountFragmentLoginSmsCodeBinding bind(@NonNull View view) {
        return (AccountFragmentLoginSmsCodeBinding) bind(null, view, R.layout.account_fragment_login_sms_code);
    }
}
