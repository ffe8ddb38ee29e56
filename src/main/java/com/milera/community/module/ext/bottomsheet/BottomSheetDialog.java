/*
 * Builds a bottom sheet over the activity's content view that slides in from the bottom and slides
 * back out, and wires up its cancel view. The constructor creates the ViewDialog, binds fields
 * against its decor view, and then attaches the cancel listener. Subclasses look up their own
 * views only after all three steps have finished. A tap on cancel runs onActionCancelClick first
 * and then hides the dialog.
 */
package com.milera.community.module.ext.bottomsheet;

import android.app.Activity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public abstract class BottomSheetDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    @BindView(R.id.item_action_cancel) View mActionCancel;

    public BottomSheetDialog(Activity activity) {
        this(activity, R.layout.zcool_module_ext_bottomsheet_dialog);
    }

    public BottomSheetDialog(Activity activity, int layoutId) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(layoutId)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        // Binding must come before the listener below, because mActionCancel stays null until it
        // is bound. Any layout passed in must contain item_action_cancel.
        ButterKnife.bind(this, mViewDialog.getDecorView());
        ViewUtil.onClick(mActionCancel, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onActionCancelClick();
                mViewDialog.hide(false);
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    public abstract void onActionCancelClick();

}
