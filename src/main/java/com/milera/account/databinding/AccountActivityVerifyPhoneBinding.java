package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_activity_verify_phone: the views the screen uses, by their ids. */
public abstract class AccountActivityVerifyPhoneBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnNext;

    @NonNull
    public final com.milera.account.widget.AccountSdkClearEditText etPhoneNumber;

    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.TextView tvErrorHint;

    protected AccountActivityVerifyPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnNext
        , com.milera.account.widget.AccountSdkClearEditText etPhoneNumber
        , android.widget.ImageView ivBack
        , android.widget.TextView tvErrorHint
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNext = btnNext;
        this.etPhoneNumber = etPhoneNumber;
        this.ivBack = ivBack;
        this.tvErrorHint = tvErrorHint;
    }

    @NonNull
    public static AccountActivityVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_verify_phone, root, attachToRoot);
    }

    @NonNull
    public static AccountActivityVerifyPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_verify_phone, null, false);
    }

    public static AccountActivityVerifyPhoneBinding bind(@NonNull View view) {
        return (AccountActivityVerifyPhoneBinding) bind(null, view, R.layout.account_activity_verify_phone);
    }
}
