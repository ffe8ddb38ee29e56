package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_activity_login_sms: the views the screen uses, by their ids. */
public abstract class AccountActivityLoginSmsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout flyContent;

    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvFeedback;

    protected AccountActivityLoginSmsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout flyContent
        , android.widget.ImageView ivBack
        , androidx.appcompat.widget.AppCompatTextView tvFeedback
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flyContent = flyContent;
        this.ivBack = ivBack;
        this.tvFeedback = tvFeedback;
    }

    @NonNull
    public static AccountActivityLoginSmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_login_sms, root, attachToRoot);
    }

    @NonNull
    public static AccountActivityLoginSmsBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_login_sms, null, false);
    }

    public static AccountActivityLoginSmsBinding bind(@NonNull View view) {
        return (AccountActivityLoginSmsBinding) bind(null, view, R.layout.account_activity_login_sms);
    }
}
