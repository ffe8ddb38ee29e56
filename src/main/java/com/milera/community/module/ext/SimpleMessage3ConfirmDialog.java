/*
 * Shows a message in a dimmed, non-cancellable ViewDialog with a confirm button and a close
 * control. The constructor builds the dialog over the activity's content view, binds the views
 * with ButterKnife, sets the message and routes each control to a protected hook that hides the
 * dialog unless overridden. setConfirmText relabels the confirm button and works any time after
 * construction, since binding happens in the constructor.
 */
package com.milera.community.module.ext;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class SimpleMessage3ConfirmDialog extends ExtOverlay {

    private ViewDialog mViewDialog;

    @BindView(R.id.close)
    View mClose;
    @BindView(R.id.simple_text_1)
    TextView mSimpleText1;
    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;

    public SimpleMessage3ConfirmDialog(@NonNull Activity activity, String message) {
        super();

        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_simple_message3_confirm_dialog)
                .setCancelable(false)
                .dimBackground(true)
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        // Must run before setText here and before any setConfirmText call, since both use the
        // bound views.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        mSimpleText1.setText(message);

        // Listeners report the click to VdsAgent first, then call the overridable hook.
        ViewUtil.onClick(mBtnConfirm, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBtnConfirmClick();
            }
        });
        ViewUtil.onClick(mClose, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBtnCloseClick();
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    public void setConfirmText(String text){
        mBtnConfirm.setText(text);
    }

    /**
     * Confirm and close both default to the same hide; override either one to tell them apart.
     */
    protected void onBtnConfirmClick() {
        mViewDialog.hide(false);
    }

    protected void onBtnCloseClick() {
        mViewDialog.hide(false);
    }

}
