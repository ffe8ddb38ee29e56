/*
 * Base for the camera screen binding: its constructor accepts the back button and title bar views
 * but passes only the component, root and field count on.
 */
package com.milera.account.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

abstract public class AccountActivityCameraBinding extends ViewDataBinding {

    public AccountActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivBack
        , android.widget.RelativeLayout llyTitleBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
