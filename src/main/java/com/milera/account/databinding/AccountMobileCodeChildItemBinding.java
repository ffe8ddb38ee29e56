package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_mobile_code_child_item: the views the screen uses, by their ids. */
public abstract class AccountMobileCodeChildItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvMobileCode;

    @NonNull
    public final android.widget.TextView tvMobileName;

    protected AccountMobileCodeChildItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvMobileCode
        , android.widget.TextView tvMobileName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvMobileCode = tvMobileCode;
        this.tvMobileName = tvMobileName;
    }

    @NonNull
    public static AccountMobileCodeChildItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_mobile_code_child_item, root, attachToRoot);
    }

    @NonNull
    public static AccountMobileCodeChildItemBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_mobile_code_child_item, null, false);
    }

    public static AccountMobileCodeChildItemBinding bind(@NonNull View view) {
        return (AccountMobileCodeChildItemBinding) bind(null, view, R.layout.account_mobile_code_child_item);
    }
}
