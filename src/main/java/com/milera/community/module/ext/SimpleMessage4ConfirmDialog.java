/*
 * Shows a message in a dimmed, non-cancellable ViewDialog with confirm and cancel buttons and no
 * close control. Unlike its sibling dialogs, it also asks the builder for its default animator.
 * After create(), the views are bound with ButterKnife from the decor view and the message is set.
 * Each button then calls a protected hook that hides the dialog unless a subclass overrides it.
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

public class SimpleMessage4ConfirmDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    @BindView(R.id.simple_text_1)
    TextView mSimpleText1;
    @BindView(R.id.btn_confirm)
    TextView mBtnConfirm;
    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;

    public SimpleMessage4ConfirmDialog(@NonNull Activity activity, String message) {
        super();

        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_simple_message4_confirm_dialog)
                .defaultAnimator()
                .setCancelable(false)
                .dimBackground(true)
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        // Binding has to follow create() and come before setText, which relies on mSimpleText1.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        mSimpleText1.setText(message);

        // VdsAgent sees the click before the hook runs.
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
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * The hooks are protected so subclasses can act on confirm or cancel; both default to hiding
     * the dialog.
     */
    protected void onBtnConfirmClick() {
        mViewDialog.hide(false);
    }

    protected void onBtnCancelClick() {
        mViewDialog.hide(false);
    }

}
