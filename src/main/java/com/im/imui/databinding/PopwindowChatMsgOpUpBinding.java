/*
 * A ViewBinding with just the getRoot override, and no stored view references or binding logic.
 */
package com.im.imui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopwindowChatMsgOpUpBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
