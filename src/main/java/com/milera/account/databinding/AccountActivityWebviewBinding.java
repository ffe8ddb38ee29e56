package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/account_activity_webview: the views the screen uses, by their ids. */
public abstract class AccountActivityWebviewBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnRefresh;

    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.LinearLayout llyError;

    @NonNull
    public final android.widget.ProgressBar loading;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final com.renvozo.webview.core.CommonWebView webView;

    protected AccountActivityWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnRefresh
        , android.widget.ImageView ivBack
        , android.widget.LinearLayout llyError
        , android.widget.ProgressBar loading
        , android.widget.TextView tvTitle
        , com.renvozo.webview.core.CommonWebView webView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRefresh = btnRefresh;
        this.ivBack = ivBack;
        this.llyError = llyError;
        this.loading = loading;
        this.tvTitle = tvTitle;
        this.webView = webView;
    }

    @NonNull
    public static AccountActivityWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_webview, root, attachToRoot);
    }

    @NonNull
    public static AccountActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.account_activity_webview, null, false);
    }

    public static AccountActivityWebviewBinding bind(@NonNull View view) {
        return (AccountActivityWebviewBinding) bind(null, view, R.layout.account_activity_webview);
    }
}
