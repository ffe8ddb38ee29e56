/*
 * Satisfies the ViewBinding interface with a bare getRoot method and no fields for individual
 * views.
 */
package com.im.imui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImuiPlaceHolderViewStubBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
