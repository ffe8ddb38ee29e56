/*
 * A bottom sheet with a single delete action next to the base cancel action. A tap on
 * item_action_delete runs onActionDeleteClick and then hides the dialog.
 */
package com.milera.community.module.ext.bottomsheet;

import android.app.Activity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.inkstone.util.ViewUtil;

public abstract class BottomSheetDialogClearAllMessages extends BottomSheetDialog {

    protected View mActionDelete;

    public BottomSheetDialogClearAllMessages(Activity activity) {
        this(activity, R.layout.zcool_module_ext_bottomsheet_dialog_clearallmessages);
    }

    public BottomSheetDialogClearAllMessages(Activity activity, int layoutId) {
        super(activity, layoutId);
        // Any layout passed in must contain item_action_delete. It is looked up only after the
        // base constructor has built and bound the dialog.
        mActionDelete = getViewDialog().findViewById(R.id.item_action_delete);
        ViewUtil.onClick(mActionDelete, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onActionDeleteClick();
                getViewDialog().hide(false);
            }
        });
    }

    public abstract void onActionDeleteClick();

}
