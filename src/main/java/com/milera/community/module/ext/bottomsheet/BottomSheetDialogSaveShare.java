/*
 * A bottom sheet with share and save actions besides cancel. Each of the two views calls its own
 * abstract hook, onActionShareClick or onActionSaveClick, and then hides the dialog. Only one hook
 * runs per tap.
 */
package com.milera.community.module.ext.bottomsheet;

import android.app.Activity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.inkstone.util.ViewUtil;

public abstract class BottomSheetDialogSaveShare extends BottomSheetDialog {

    protected View mActionShare;
    protected View mActionSave;

    public BottomSheetDialogSaveShare(Activity activity) {
        this(activity, R.layout.zcool_module_ext_bottomsheet_dialog_save_share);
    }

    public BottomSheetDialogSaveShare(Activity activity, int layoutId) {
        super(activity, layoutId);
        // Both views are looked up after the base constructor has built the dialog, so any layout
        // passed in must contain item_action_share and item_action_save.
        mActionShare = getViewDialog().findViewById(R.id.item_action_share);
        mActionSave = getViewDialog().findViewById(R.id.item_action_save);
        ViewUtil.onClick(mActionShare, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onActionShareClick();
                getViewDialog().hide(false);
            }
        });
        // Set up like the share listener, but this one reports save.
        ViewUtil.onClick(mActionSave, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onActionSaveClick();
                getViewDialog().hide(false);
            }
        });
    }

    public abstract void onActionShareClick();

    public abstract void onActionSaveClick();

}
