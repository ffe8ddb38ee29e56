/*
 * A bottom sheet offering one save action besides cancel. Tapping item_action_save runs
 * onActionSaveClick and then hides the dialog.
 */
package com.milera.community.module.ext.bottomsheet;

import android.app.Activity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.inkstone.util.ViewUtil;

public abstract class BottomSheetDialogSave extends BottomSheetDialog {

    protected View mActionSave;

    public BottomSheetDialogSave(Activity activity) {
        this(activity, R.layout.zcool_module_ext_bottomsheet_dialog_save);
    }

    public BottomSheetDialogSave(Activity activity, int layoutId) {
        super(activity, layoutId);
        // Looked up after the base constructor has built the dialog. Any layout passed in must
        // provide item_action_save.
        mActionSave = getViewDialog().findViewById(R.id.item_action_save);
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

    public abstract void onActionSaveClick();

}
