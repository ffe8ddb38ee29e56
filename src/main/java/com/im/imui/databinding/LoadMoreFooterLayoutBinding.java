/*
 * Provides the ViewBinding interface through getRoot alone and holds no references to any views of
 * its layout.
 */
package com.im.imui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LoadMoreFooterLayoutBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
