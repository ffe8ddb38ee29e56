package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_activity_mobile_code: the views the screen uses, by their ids. */
public abstract class AccountActivityMobileCodeBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected AccountActivityMobileCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static AccountActivityMobileCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_mobile_code, root, attachToRoot);
    }

    @NonNull
    public static AccountActivityMobileCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_mobile_code, null, false);
    }

    public static AccountActivityMobileCodeBinding bind(@NonNull View view) {
        return (AccountActivityMobileCodeBinding) bind(null, view, R.layout.account_activity_mobile_code);
    }
}
