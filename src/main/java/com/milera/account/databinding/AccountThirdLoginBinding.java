package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_third_login: the views the screen uses, by their ids. */
public abstract class AccountThirdLoginBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView loginWechat;

    protected AccountThirdLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView loginWechat
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginWechat = loginWechat;
    }

    @NonNull
    public static AccountThirdLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_third_login, root, attachToRoot);
    }

    @NonNull
    public static AccountThirdLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_third_login, null, false);
    }

    public static AccountThirdLoginBinding bind(@NonNull View view) {
        return (AccountThirdLoginBinding) bind(null, view, R.layout.account_third_login);
    }
}
