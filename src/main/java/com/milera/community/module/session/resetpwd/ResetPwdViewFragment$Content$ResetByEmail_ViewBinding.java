/*
 * Binds the two step containers of the email panel to a ResetByEmail object and releases them on
 * unbind; that object then builds Step1 and Step2 on these containers.
 */
package com.milera.community.module.session.resetpwd;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class ResetPwdViewFragment$Content$ResetByEmail_ViewBinding implements Unbinder {
  private ResetPwdViewFragment.Content.ResetByEmail target;

  @UiThread
  public ResetPwdViewFragment$Content$ResetByEmail_ViewBinding(
      ResetPwdViewFragment.Content.ResetByEmail target, View source) {
    this.target = target;

    target.mByEmailStep1 = Utils.findRequiredViewAsType(source, R.id.container_for_email_step_1, "field 'mByEmailStep1'", ViewGroup.class);
    target.mByEmailStep2 = Utils.findRequiredViewAsType(source, R.id.container_for_email_step_2, "field 'mByEmailStep2'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdViewFragment.Content.ResetByEmail target = this.target;
    // A second unbind call hits this check and throws, since the first call already set target to
    // null; unbind works exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mByEmailStep1 = null;
    target.mByEmailStep2 = null;
  }
}
