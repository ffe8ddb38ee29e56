package com.milera.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milera.account.R;

/** Binding of layout/accountsdk_camera_activity: the views the screen uses, by their ids. */
public abstract class AccountsdkCameraActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.milera.account.camera.widget.AccountSdkCardView accountCameraCardV;

    @NonNull
    public final android.widget.ImageView accountCameraTakeIv;

    @NonNull
    public final android.widget.ImageView accountCameraTorchBtn;

    @NonNull
    public final android.widget.TextView accountCameraTorchTv;

    @NonNull
    public final android.widget.ImageView ivBack;

    protected AccountsdkCameraActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.milera.account.camera.widget.AccountSdkCardView accountCameraCardV
        , android.widget.ImageView accountCameraTakeIv
        , android.widget.ImageView accountCameraTorchBtn
        , android.widget.TextView accountCameraTorchTv
        , android.widget.ImageView ivBack
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountCameraCardV = accountCameraCardV;
        this.accountCameraTakeIv = accountCameraTakeIv;
        this.accountCameraTorchBtn = accountCameraTorchBtn;
        this.accountCameraTorchTv = accountCameraTorchTv;
        this.ivBack = ivBack;
    }

    @NonNull
    public static AccountsdkCameraActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.accountsdk_camera_activity, root, attachToRoot);
    }

    @NonNull
    public static AccountsdkCameraActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.accountsdk_camera_activity, null, false);
    }

    public static AccountsdkCameraActivityBinding bind(@NonNull View view) {
        return (AccountsdkCameraActivityBinding) bind(null, view, R.layout.accountsdk_camera_activity);
    }
}
