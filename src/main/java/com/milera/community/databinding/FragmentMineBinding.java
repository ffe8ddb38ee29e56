/*
 * Satisfies the ViewBinding interface only: nothing is inflated or looked up; getRoot returns
 * null.
 */
package com.milera.community.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMineBinding implements ViewBinding {

    public FragmentMineBinding() {
    }

    @Override
    @NonNull
    public View getRoot() {
        return null;
    }

}
