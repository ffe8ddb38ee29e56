/*
 * Binds and clears the cancel view field of a BottomSheetDialog. The constructor looks the view up
 * in source by id and throws if it is missing. unbind sets the field back to null.
 */
package com.milera.community.module.ext.bottomsheet;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class BottomSheetDialog_ViewBinding implements Unbinder {
    private BottomSheetDialog target;

    @UiThread
    public BottomSheetDialog_ViewBinding(BottomSheetDialog target, View source) {
        this.target = target;

        target.mActionCancel = Utils.findRequiredView(source, R.id.item_action_cancel, "field 'mActionCancel'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomSheetDialog target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionCancel = null;
    }
}
