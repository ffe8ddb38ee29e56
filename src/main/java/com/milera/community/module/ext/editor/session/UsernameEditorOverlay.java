/*
 * Shows a username editor over a dimmed background, with no show or hide animators set. It goes
 * into either a given parent view or the activity's content view. Input is limited to 16 and has a
 * clear control. Close and Cancel only hide the dialog. Confirm passes the trimmed text to
 * onSubmit and leaves the dialog open. The caller can then report a rejection through showErrorMsg
 * or close the dialog itself.
 */
package com.milera.community.module.ext.editor.session;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.util.InputHelper;
import com.milera.community.util.TextViewUtil;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class UsernameEditorOverlay extends ExtOverlay {

    private final ViewDialog mViewDialog;

    @BindView(R.id.close)
    View     mClose;
    @BindView(R.id.input_username)
    EditText mInputUsername;
    @BindView(R.id.input_username_clear)
    View     mInputUsernameClear;
    @BindView(R.id.input_username_max_size)
    TextView mInputUsernameMaxSize;
    @BindView(R.id.input_error_msg)
    TextView mInputErrorMsg;
    @BindView(R.id.btn_cancel)
    View     mBtnCancel;
    @BindView(R.id.btn_confirm)
    View     mBtnConfirm;

    public UsernameEditorOverlay(Activity activity) {
        // Falls back to the content view that findActivityContentView finds for the activity as
        // the parent.
        this(activity, findActivityContentView(activity));
    }

    public UsernameEditorOverlay(Activity activity, ViewGroup parentView) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(R.layout.zcool_module_ext_editor_session_username_overlay_view)
                .dimBackground(true)
                .create();
        // Must follow create(). The InputHelper calls and listeners below all read the bound
        // fields.
        ButterKnife.bind(this, mViewDialog.getDecorView());
        // Connects the clear control to the username field.
        InputHelper.bindInputClearEvent(mInputUsername, mInputUsernameClear);
        // Applies the limit of 16 to the username field and links it to the max-size label.
        InputHelper.bindInputMaxSize(mInputUsername, mInputUsernameMaxSize, 16);
        ViewUtil.onClick(mClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mBtnCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mBtnConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims surrounding whitespace, so " alice " is submitted as "alice". The dialog
                // is not hidden here.
                String username = mInputUsername.getText().toString().trim();
                onSubmit(username);
            }
        });
    }


    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Receives the trimmed username on Confirm. The empty body does nothing unless a subclass
     * overrides it.
     */
    protected void onSubmit(String username) {
    }

    /**
     * Writes the message to the error label through TextViewUtil. Call this after onSubmit rejects
     * a name, while the dialog is still open.
     */
    public void showErrorMsg(String errorMsg) {
        TextViewUtil.setWithAutoHideIfEmpty(mInputErrorMsg, errorMsg);
    }

    /**
     * Replaces the field's text, for example to prefill the current username.
     */
    public void setUsername(String username) {
        mInputUsername.setText(username);
    }

}
