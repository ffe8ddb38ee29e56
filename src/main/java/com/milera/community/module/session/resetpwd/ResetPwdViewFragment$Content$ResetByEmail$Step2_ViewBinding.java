/*
 * Fills a Step2 object's target email text view and submit button from the views under source, and
 * clears both fields again on unbind.
 */
package com.milera.community.module.session.resetpwd;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class ResetPwdViewFragment$Content$ResetByEmail$Step2_ViewBinding implements Unbinder {
  private ResetPwdViewFragment.Content.ResetByEmail.Step2 target;

  @UiThread
  public ResetPwdViewFragment$Content$ResetByEmail$Step2_ViewBinding(
      ResetPwdViewFragment.Content.ResetByEmail.Step2 target, View source) {
    this.target = target;

    // The ids are looked up only within source, so input_submit here resolves to the button in the
    // step-two container even though the phone panel and step one use the same id.
    target.mTargetEmail = Utils.findRequiredViewAsType(source, R.id.target_email, "field 'mTargetEmail'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdViewFragment.Content.ResetByEmail.Step2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTargetEmail = null;
    target.mInputSubmit = null;
  }
}
