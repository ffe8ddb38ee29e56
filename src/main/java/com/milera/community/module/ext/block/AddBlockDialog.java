/*
 * Shows a dimmed, non-cancelable confirmation dialog that explains what blocking a user does.
 * Confirm runs onConfirm and then hides the dialog. Cancel only hides it.
 */
package com.milera.community.module.ext.block;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class AddBlockDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    @BindView(R.id.simple_text_1)
    TextView mText;

    @BindView(R.id.btn_confirm)
    View mBtnConfirm;

    @BindView(R.id.btn_cancel)
    View mBtnCancel;

    public AddBlockDialog(Activity activity) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_block_add_block_dialog)
                .dimBackground(true)
                .defaultAnimator()
                .setCancelable(false)
                .create();

        ButterKnife.bind(this, mViewDialog.getDecorView());

        // The text is set in code, not in the layout, and lists what the blocked user loses:
        // messages, comments and the follow relation.
        mText.setText("屏蔽此用户后你将不会收到TA发送的私信、留言，TA也无法评论/回复你的创作，TA将从粉丝列表自动移除并且不能再次关注你。");

        // onConfirm runs before hide, so a request the override starts begins while the dialog is
        // still shown.
        ViewUtil.onClick(mBtnConfirm, v -> {
            onConfirm();
            mViewDialog.hide(false);
        });
        // Cancel passes true to hide, unlike confirm, and calls nothing else.
        ViewUtil.onClick(mBtnCancel, v -> mViewDialog.hide(true));
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Does nothing by default; BlockHelper overrides it to send the block request.
     */
    protected void onConfirm() {

    }
}
