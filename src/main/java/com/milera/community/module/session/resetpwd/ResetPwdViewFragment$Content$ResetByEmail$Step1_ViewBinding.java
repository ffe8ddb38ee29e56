/*
 * Connects a Step1 object to the views under its container: the constructor looks up the email
 * input, its clear button, the error text and the submit button by id inside source and stores
 * them in the target's fields, and unbind clears those fields again. Each lookup is required, so a
 * layout that lacks one of these ids fails at bind time with an exception naming the field.
 */
package com.milera.community.module.session.resetpwd;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class ResetPwdViewFragment$Content$ResetByEmail$Step1_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards marks the binding as spent.
   */
  private ResetPwdViewFragment.Content.ResetByEmail.Step1 target;

  @UiThread
  public ResetPwdViewFragment$Content$ResetByEmail$Step1_ViewBinding(
      ResetPwdViewFragment.Content.ResetByEmail.Step1 target, View source) {
    this.target = target;

    target.mInputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mInputEmail'", EditText.class);
    target.mInputEmailClear = Utils.findRequiredView(source, R.id.input_email_clear, "field 'mInputEmailClear'");
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdViewFragment.Content.ResetByEmail.Step1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputEmail = null;
    target.mInputEmailClear = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
  }
}
