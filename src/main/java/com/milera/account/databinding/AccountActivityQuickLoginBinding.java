package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_activity_quick_login: the views the screen uses, by their ids. */
public abstract class AccountActivityQuickLoginBinding extends ViewDataBinding {
    @NonNull
    public final com.milera.account.databinding.AccountAgreementBinding accountAgreement;

    @NonNull
    public final com.milera.account.widget.ThirdLoginView thirdLoginView;

    @NonNull
    public final android.widget.TextView tvClose;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvFeedback;

    @NonNull
    public final android.widget.TextView tvLoginBtn;

    @NonNull
    public final android.widget.TextView tvPhoneNumber;

    @NonNull
    public final android.widget.TextView tvServiceProvider;

    @NonNull
    public final android.widget.TextView tvSwitchAccount;

    protected AccountActivityQuickLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.milera.account.databinding.AccountAgreementBinding accountAgreement
        , com.milera.account.widget.ThirdLoginView thirdLoginView
        , android.widget.TextView tvClose
        , androidx.appcompat.widget.AppCompatTextView tvFeedback
        , android.widget.TextView tvLoginBtn
        , android.widget.TextView tvPhoneNumber
        , android.widget.TextView tvServiceProvider
        , android.widget.TextView tvSwitchAccount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountAgreement = accountAgreement;
        this.thirdLoginView = thirdLoginView;
        this.tvClose = tvClose;
        this.tvFeedback = tvFeedback;
        this.tvLoginBtn = tvLoginBtn;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvServiceProvider = tvServiceProvider;
        this.tvSwitchAccount = tvSwitchAccount;
    }

    @NonNull
    public static AccountActivityQuickLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_quick_login, root, attachToRoot);
    }

    @NonNull
    public static AccountActivityQuickLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_quick_login, null, false);
    }

    public static AccountActivityQuickLoginBinding bind(@NonNull View view) {
        return (AccountActivityQuickLoginBinding) bind(null, view, R.layout.account_activity_quick_login);
    }
}
