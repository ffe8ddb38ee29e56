/*
 * Shows a message in a ViewDialog over the activity's content view, with one confirm button that
 * hides it. The builder gets show and hide animators for the content view from animator resources,
 * and leaves cancelability and dimming at the builder's defaults. The constructor binds the views
 * with ButterKnife, keeps the message in mMessage and displays it. The button hides the dialog
 * directly, with no overridable hook.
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

public class SimpleMessageConfirmDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.simple_text_1)
    TextView mSimpleText1;
    @BindView(R.id.btn_confirm)
    View mBtnConfirm;

    /**
     * Holds the constructor's message; it is set once and never changed afterwards in this class.
     */
    private String mMessage;

    public SimpleMessageConfirmDialog(@NonNull Activity activity, String message) {
        super();

        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_simple_message_confirm_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        // Must come after create() so the decor view holds the layout, and before setText uses
        // mSimpleText1.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        mMessage = message;
        mSimpleText1.setText(mMessage);

        ViewUtil.onClick(mBtnConfirm, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

}
