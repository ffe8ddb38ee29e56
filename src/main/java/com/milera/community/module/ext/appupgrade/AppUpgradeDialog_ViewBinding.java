/*
 * Fills the dialog's two TextView fields by id from the given view. findRequiredViewAsType fails
 * if a view is missing or has the wrong type. unbind() sets both fields to null and clears its own
 * target.
 */
package com.milera.community.module.ext.appupgrade;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class AppUpgradeDialog_ViewBinding implements Unbinder {

    private AppUpgradeDialog target;

    @UiThread
    public AppUpgradeDialog_ViewBinding(AppUpgradeDialog target, View source) {
        this.target = target;

        target.mItemDesc = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'mItemDesc'", TextView.class);
        target.mItemActionStart = Utils.findRequiredViewAsType(source, R.id.item_action_start, "field 'mItemActionStart'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AppUpgradeDialog target = this.target;
        // A second unbind() call throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so this binding no longer holds a reference to
        // the dialog.
        this.target = null;

        target.mItemDesc = null;
        target.mItemActionStart = null;
    }

}
