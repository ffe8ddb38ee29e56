/*
 * Links the Content helper's view fields to the inflated layout and releases them again. The
 * constructor looks up each id under source, and a missing view or one of the wrong type raises an
 * error that names the quoted field. Binding and unbinding each happen once per instance.
 */
package com.milera.community.module.accountupdateemail;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class AccountUpdateEmailViewFragment$Content_ViewBinding implements Unbinder {
  private AccountUpdateEmailViewFragment.Content target;

  @UiThread
  public AccountUpdateEmailViewFragment$Content_ViewBinding(AccountUpdateEmailViewFragment.Content target,
      View source) {
    this.target = target;

    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mInputText = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'mInputText'", EditText.class);
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredViewAsType(source, R.id.input_submit, "field 'mInputSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountUpdateEmailViewFragment.Content target = this.target;
    // The first unbind sets target to null, so a second call on the same binding throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the Content helper no longer holds these views after
    // unbind.
    target.mBack = null;
    target.mTitleText = null;
    target.mInputText = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
  }
}
