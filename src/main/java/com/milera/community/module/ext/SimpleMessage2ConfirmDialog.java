/*
 * Shows a message in a dimmed, non-cancellable ViewDialog with confirm, cancel and close controls.
 * The constructor builds the dialog over the activity's content view, binds the views with
 * ButterKnife, fills in the message and wires each control to its own protected hook. Each hook
 * hides the dialog by default. Subclasses override a hook to act on that choice, and an override
 * that neither calls super nor hides leaves the dialog showing.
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

public class SimpleMessage2ConfirmDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    @BindView(R.id.close)
    View mClose;
    @BindView(R.id.simple_text_1)
    TextView mSimpleText1;
    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;
    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;

    public SimpleMessage2ConfirmDialog(@NonNull Activity activity, String message) {
        super();

        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_simple_message2_confirm_dialog)
                .setCancelable(false)
                .dimBackground(true)
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        // Binding must come before setText below, or mSimpleText1 would still be null.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        mSimpleText1.setText(message);

        // Each listener reports the click to VdsAgent first, then runs the matching hook. Keeping
        // three separate hooks lets subclasses tell confirm, cancel and close apart.
        ViewUtil.onClick(mBtnConfirm, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBtnConfirmClick();
            }
        });
        ViewUtil.onClick(mBtnCancel, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBtnCancelClick();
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

    /**
     * The default confirm action only hides the dialog; override it to do more.
     */
    protected void onBtnConfirmClick() {
        mViewDialog.hide(false);
    }

    protected void onBtnCancelClick() {
        mViewDialog.hide(false);
    }

    protected void onBtnCloseClick() {
        mViewDialog.hide(false);
    }

}
