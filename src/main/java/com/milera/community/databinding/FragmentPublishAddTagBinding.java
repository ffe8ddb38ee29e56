/*
 * Implements ViewBinding with only an empty constructor and no view fields; getRoot returns null,
 * not a view.
 */
package com.milera.community.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentPublishAddTagBinding implements ViewBinding {

    public FragmentPublishAddTagBinding() {
    }

    @Override
    @NonNull
    public View getRoot() {
        return null;
    }

}
