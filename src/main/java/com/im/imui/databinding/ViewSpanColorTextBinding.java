/*
 * Implements ViewBinding solely through getRoot; the class keeps no view fields and performs no
 * binding.
 */
package com.im.imui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSpanColorTextBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
