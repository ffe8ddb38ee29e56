/*
 * Satisfies the ViewBinding interface only: nothing is inflated or looked up, and getRoot always
 * returns null.
 */
package com.milera.community.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HolderCard3002Binding implements ViewBinding {

    public HolderCard3002Binding() {
    }

    @Override
    @NonNull
    public View getRoot() {
        return null;
    }

}
