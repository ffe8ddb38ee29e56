/*
 * Connects the fields of the sign-in content helper to views in its inflated layout, and
 * disconnects them again. The constructor looks up every view by id and assigns it to the matching
 * field; unbind drops the target and nulls each field. The target must be a fully bound Content,
 * and unbind may run only once.
 */
package com.milera.community.module.session.pwdsignin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class PwdSigninViewFragment$Content_ViewBinding implements Unbinder {
    private PwdSigninViewFragment.Content target;

    @UiThread
    public PwdSigninViewFragment$Content_ViewBinding(PwdSigninViewFragment.Content target,
            View source) {
        this.target = target;

        // findRequiredView throws when the id is missing from source, naming the field, so a
        // layout without any of these views fails at bind time rather than later.
        target.mInputId = Utils.findRequiredViewAsType(source, R.id.input_id, "field 'mInputId'",
                EditText.class);
        // The clear, submit, close and agreement-flag views are bound as plain View because only
        // clicks and selection are used on them.
        target.mInputIdClear = Utils.findRequiredView(source, R.id.input_id_clear, "field 'mInputIdClear'");
        target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mInputPassword'",
                EditText.class);
        target.mInputPasswordType = Utils.findRequiredViewAsType(source, R.id.input_password_type, "field 'mInputPasswordType'",
                ImageView.class);
        target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'",
                TextView.class);
        target.mForgetPwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd, "field 'mForgetPwd'",
                TextView.class);
        target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
        target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
        target.mItemSelectFlag = Utils.findRequiredView(source, R.id.item_select_flag, "field 'mItemSelectFlag'");
        target.mItemZcoolCopyright = Utils.findRequiredViewAsType(source, R.id.item_zcool_copyright, "field 'mItemZcoolCopyright'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PwdSigninViewFragment.Content target = this.target;
        // A second unbind throws instead of silently passing, since the target reference is
        // already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every field so the Content no longer keeps views alive after the view hierarchy is
        // gone.
        target.mInputId = null;
        target.mInputIdClear = null;
        target.mInputPassword = null;
        target.mInputPasswordType = null;
        target.mInputErrorMsg = null;
        target.mForgetPwd = null;
        target.mInputSubmit = null;
        target.mClose = null;
        target.mItemSelectFlag = null;
        target.mItemZcoolCopyright = null;
    }
}
