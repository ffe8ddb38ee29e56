/*
 * Attaches the phone-reset panel's views to a ResetByPhone object: country code, phone input with
 * its clear button, SMS code input and its send button, password input with its visibility toggle,
 * error text and submit button. Views declared as EditText, TextView or ImageView are fetched as
 * that type, while the clear and submit views stay plain View. unbind nulls the same nine fields.
 */
package com.milera.community.module.session.resetpwd;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class ResetPwdViewFragment$Content$ResetByPhone_ViewBinding implements Unbinder {
  private ResetPwdViewFragment.Content.ResetByPhone target;

  @UiThread
  public ResetPwdViewFragment$Content$ResetByPhone_ViewBinding(
      ResetPwdViewFragment.Content.ResetByPhone target, View source) {
    this.target = target;

    target.mInputCountryCode = Utils.findRequiredViewAsType(source, R.id.input_country_code, "field 'mInputCountryCode'", TextView.class);
    target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", EditText.class);
    target.mInputPhoneClear = Utils.findRequiredView(source, R.id.input_phone_clear, "field 'mInputPhoneClear'");
    target.mInputSmscode = Utils.findRequiredViewAsType(source, R.id.input_smscode, "field 'mInputSmscode'", TextView.class);
    // Field and id names differ here: the id input_smscode_send lands in mInputSendSmscodeSend.
    target.mInputSendSmscodeSend = Utils.findRequiredViewAsType(source, R.id.input_smscode_send, "field 'mInputSendSmscodeSend'", TextView.class);
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mInputPassword'", EditText.class);
    target.mInputPasswordType = Utils.findRequiredViewAsType(source, R.id.input_password_type, "field 'mInputPasswordType'", ImageView.class);
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdViewFragment.Content.ResetByPhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields means a repeat call fails at the check above
    // rather than touching the views again.
    this.target = null;

    target.mInputCountryCode = null;
    target.mInputPhone = null;
    target.mInputPhoneClear = null;
    target.mInputSmscode = null;
    target.mInputSendSmscodeSend = null;
    target.mInputPassword = null;
    target.mInputPasswordType = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
  }
}
