/*
 * Base for the crop screen binding: it keeps the cancel and confirm text views, the back button,
 * the title bar and the AccountSdkPhotoCropView as final fields for callers. The title TextView it
 * also receives is not kept.
 */
package com.milera.account.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.milera.account.widget.AccountSdkPhotoCropView;

abstract public class AccountActivityCropBinding extends ViewDataBinding {
    @NonNull
    public final TextView accountCropCancel;
    @NonNull
    public final TextView accountCropSure;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RelativeLayout llyTitleBar;
    @NonNull
    public final AccountSdkPhotoCropView pcvCropPhoto;

    public AccountActivityCropBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView accountCropCancel
        , android.widget.TextView accountCropSure
        , android.widget.ImageView ivBack
        , android.widget.RelativeLayout llyTitleBar
        , com.milera.account.widget.AccountSdkPhotoCropView pcvCropPhoto
        , android.widget.TextView tvTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountCropCancel = accountCropCancel;
        this.accountCropSure = accountCropSure;
        this.ivBack = ivBack;
        this.llyTitleBar = llyTitleBar;
        this.pcvCropPhoto = pcvCropPhoto;
    }
}
