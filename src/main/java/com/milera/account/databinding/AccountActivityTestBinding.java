package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_activity_test: the views the screen uses, by their ids. */
public abstract class AccountActivityTestBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnAccountSettings;

    @NonNull
    public final android.widget.Button btnBindPhone;

    @NonNull
    public final android.widget.Button btnCancellation;

    @NonNull
    public final android.widget.Button btnLogin;

    @NonNull
    public final android.widget.Button btnLogout;

    @NonNull
    public final android.widget.Button btnUserInfo;

    @NonNull
    public final androidx.appcompat.widget.AppCompatEditText etUrl;

    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.TextView tvUser;

    protected AccountActivityTestBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnAccountSettings
        , android.widget.Button btnBindPhone
        , android.widget.Button btnCancellation
        , android.widget.Button btnLogin
        , android.widget.Button btnLogout
        , android.widget.Button btnUserInfo
        , androidx.appcompat.widget.AppCompatEditText etUrl
        , android.widget.ImageView ivBack
        , android.widget.TextView tvUser
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAccountSettings = btnAccountSettings;
        this.btnBindPhone = btnBindPhone;
        this.btnCancellation = btnCancellation;
        this.btnLogin = btnLogin;
        this.btnLogout = btnLogout;
        this.btnUserInfo = btnUserInfo;
        this.etUrl = etUrl;
        this.ivBack = ivBack;
        this.tvUser = tvUser;
    }

    @NonNull
    public static AccountActivityTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_test, root, attachToRoot);
    }

    @NonNull
    public static AccountActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_test, null, false);
    }

    public static AccountActivityTestBinding bind(@NonNull View view) {
        return (AccountActivityTestBinding) bind(null, view, R.layout.account_activity_test);
    }
}
