package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_agreement: the views the screen uses, by their ids. */
public abstract class AccountAgreementBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView chbAgreeRule;

    @NonNull
    public final android.widget.TextView tvLoginAgreement;

    protected AccountAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView chbAgreeRule
        , android.widget.TextView tvLoginAgreement
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chbAgreeRule = chbAgreeRule;
        this.tvLoginAgreement = tvLoginAgreement;
    }

    @NonNull
    public static AccountAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_agreement, root, attachToRoot);
    }

    @NonNull
    public static AccountAgreementBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_agreement, null, false);
    }

    public static AccountAgreementBinding bind(@NonNull View view) {
        return (AccountAgreementBinding) bind(null, view, R.layout.account_agreement);
    }
}
