/*
 * ButterKnife binding for the SMS code dialog: the constructor looks up every required view by id
 * in the source view and assigns it to the dialog's fields, casting where a TextView or EditText
 * is expected. unbind nulls the same fields once.
 */
package com.milera.community.module.session;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class SessionViewSmsCodeValidatorDialog_ViewBinding implements Unbinder {
  private SessionViewSmsCodeValidatorDialog target;

  @UiThread
  public SessionViewSmsCodeValidatorDialog_ViewBinding(SessionViewSmsCodeValidatorDialog target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails here rather than leaving
    // a null field.
    target.mTargetPhoneHint = Utils.findRequiredViewAsType(source, R.id.target_phone_hint, "field 'mTargetPhoneHint'", TextView.class);
    target.mInputSmsCode = Utils.findRequiredViewAsType(source, R.id.input_smscode, "field 'mInputSmsCode'", EditText.class);
    target.mInputSmsCodeSend = Utils.findRequiredViewAsType(source, R.id.input_smscode_send, "field 'mInputSmsCodeSend'", TextView.class);
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mHelperSmsCode = Utils.findRequiredViewAsType(source, R.id.helper_smscode, "field 'mHelperSmsCode'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mItemSelectFlag = Utils.findRequiredView(source, R.id.item_select_flag, "field 'mItemSelectFlag'");
    target.mItemZcoolCopyright = Utils.findRequiredViewAsType(source, R.id.item_zcool_copyright, "field 'mItemZcoolCopyright'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionViewSmsCodeValidatorDialog target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTargetPhoneHint = null;
    target.mInputSmsCode = null;
    target.mInputSmsCodeSend = null;
    target.mInputErrorMsg = null;
    target.mHelperSmsCode = null;
    target.mInputSubmit = null;
    target.mClose = null;
    target.mItemSelectFlag = null;
    target.mItemZcoolCopyright = null;
  }
}
