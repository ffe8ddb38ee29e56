/*
 * Shows a single-line address editor that slides up from the bottom over a dimmed background. It
 * is placed inside the parent view the caller supplies. The field's length limit is 60, shown in a
 * size label. FormValidator links the field to the submit button. Submit passes the trimmed text
 * to onSubmit and leaves the dialog open. Close hides the dialog and submits nothing.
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
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.util.ViewUtil;

public class AddrEditorOverlay extends ExtOverlay {

    private final ViewDialog mViewDialog;

    @BindView(R.id.close)
    View mClose;
    @BindView(R.id.submit)
    View mSubmit;
    @BindView(R.id.edit)
    EditText mEditText;
    @BindView(R.id.edit_size_limit)
    TextView mEditSizeLimit;

    public AddrEditorOverlay(Activity activity, ViewGroup parentView) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(R.layout.zcool_module_ext_editor_session_addr_overlay_view)
                .dimBackground(true)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        // Must run right after create(). Every statement below uses the bound fields, and they are
        // null until this call.
        ButterKnife.bind(this, mViewDialog.getDecorView());
        // Links the edit field to the size label with a limit of 60.
        InputHelper.bindInputMaxSize(mEditText, mEditSizeLimit, 60);
        // Puts the edit field in one FormValidator group as its only input view, with mSubmit as
        // the group's submit view.
        FormValidator.bind(new FormValidator.InputView[]{
                FormValidator.InputViewFactory.create(mEditText)
        }, new FormValidator.SubmitView[]{
                FormValidator.SubmitViewFactory.create(mSubmit)
        });
        ViewUtil.onClick(mClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewDialog.hide(false);
            }
        });
        ViewUtil.onClick(mSubmit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing whitespace is removed, so "  Main St  " becomes "Main St".
                // The dialog is not hidden here, which leaves closing it to onSubmit or its
                // caller.
                String addr = mEditText.getText().toString().trim();
                onSubmit(addr);
            }
        });
    }

    /**
     * Replaces the field's current text. Use it after construction to show an existing address.
     */
    public void setAddr(String addr) {
        mEditText.setText(addr);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    protected void onSubmit(String addr) {

    }

}
