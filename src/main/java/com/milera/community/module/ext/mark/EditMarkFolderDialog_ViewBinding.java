/*
 * Binds EditMarkFolderDialog's six view fields by resource id from a source view and clears them
 * again on unbind.
 */
package com.milera.community.module.ext.mark;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class EditMarkFolderDialog_ViewBinding implements Unbinder {
    private EditMarkFolderDialog target;

    @UiThread
    public EditMarkFolderDialog_ViewBinding(EditMarkFolderDialog target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id fails at bind time, and the string names the
        // field in that failure.
        target.mTitleBarView = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
        target.mInputNewTitle = Utils.findRequiredViewAsType(source, R.id.item_new_title, "field 'mInputNewTitle'", EditText.class);
        target.mNewTitleMaxSizeTip = Utils.findRequiredViewAsType(source, R.id.item_new_title_max_size_tip, "field 'mNewTitleMaxSizeTip'", TextView.class);
        target.mInputNewDesc = Utils.findRequiredViewAsType(source, R.id.item_new_desc, "field 'mInputNewDesc'", EditText.class);
        target.mNewDescMaxSizeTip = Utils.findRequiredViewAsType(source, R.id.item_new_desc_max_size_tip, "field 'mNewDescMaxSizeTip'", TextView.class);
        target.mSecuritySwitch = Utils.findRequiredViewAsType(source, R.id.item_security_switch, "field 'mSecuritySwitch'", SwitchCompat.class);
    }

    /**
     * The first call clears the target and all six fields; a second call throws because the target
     * is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        EditMarkFolderDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields so that any repeated unbind is detected by the
        // check above.
        this.target = null;

        target.mTitleBarView = null;
        target.mInputNewTitle = null;
        target.mNewTitleMaxSizeTip = null;
        target.mInputNewDesc = null;
        target.mNewDescMaxSizeTip = null;
        target.mSecuritySwitch = null;
    }
}
