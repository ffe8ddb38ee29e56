/*
 * Connects the six views of the confirm-email layout to the fields of the fragment's Content
 * helper, and later detaches them. The constructor needs the inflated layout as its source view,
 * and each binding may be unbound only once.
 */
package com.milera.community.module.accountconfirmemail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class AccountConfirmEmailViewFragment$Content_ViewBinding implements Unbinder {
  private AccountConfirmEmailViewFragment.Content target;

  @UiThread
  public AccountConfirmEmailViewFragment$Content_ViewBinding(
      AccountConfirmEmailViewFragment.Content target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source view,
    // so a layout edit that drops one of these ids breaks construction.
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'mEmailText'", TextView.class);
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredViewAsType(source, R.id.input_submit, "field 'mInputSubmit'", TextView.class);
    target.mSendAgain = Utils.findRequiredView(source, R.id.send_again, "field 'mSendAgain'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountConfirmEmailViewFragment.Content target = this.target;
    // Clearing target first makes a second unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleText = null;
    target.mEmailText = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
    target.mSendAgain = null;
  }
}
