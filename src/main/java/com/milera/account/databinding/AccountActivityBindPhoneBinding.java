package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_activity_bind_phone: the views the screen uses, by their ids. */
public abstract class AccountActivityBindPhoneBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnBind;

    @NonNull
    public final com.milera.account.widget.AccountSdkClearEditText etPhoneNumber;

    @NonNull
    public final com.milera.account.widget.AccountSdkClearEditText etSmsCode;

    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.RelativeLayout llyTitleBar;

    @NonNull
    public final android.widget.TextView tvAreaCode;

    @NonNull
    public final android.widget.TextView tvCountdown;

    @NonNull
    public final android.widget.TextView tvErrorHint;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvFeedback;

    @NonNull
    public final android.widget.TextView tvTitle;

    protected AccountActivityBindPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnBind
        , com.milera.account.widget.AccountSdkClearEditText etPhoneNumber
        , com.milera.account.widget.AccountSdkClearEditText etSmsCode
        , android.widget.ImageView ivBack
        , android.widget.RelativeLayout llyTitleBar
        , android.widget.TextView tvAreaCode
        , android.widget.TextView tvCountdown
        , android.widget.TextView tvErrorHint
        , androidx.appcompat.widget.AppCompatTextView tvFeedback
        , android.widget.TextView tvTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBind = btnBind;
        this.etPhoneNumber = etPhoneNumber;
        this.etSmsCode = etSmsCode;
        this.ivBack = ivBack;
        this.llyTitleBar = llyTitleBar;
        this.tvAreaCode = tvAreaCode;
        this.tvCountdown = tvCountdown;
        this.tvErrorHint = tvErrorHint;
        this.tvFeedback = tvFeedback;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static AccountActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_bind_phone, root, attachToRoot);
    }

    @NonNull
    public static AccountActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_bind_phone, null, false);
    }

    public static AccountActivityBindPhoneBinding bind(@NonNull View view) {
        return (AccountActivityBindPhoneBinding) bind(null, view, R.layout.account_activity_bind_phone);
    }
}
