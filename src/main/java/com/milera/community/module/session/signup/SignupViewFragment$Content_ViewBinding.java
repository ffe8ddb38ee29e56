/*
 * Assigns the signup form's views to the fields of SignupViewFragment.Content and clears them
 * again. The constructor looks up each id in the inflated root and fails at once if a required
 * view is missing. unbind nulls every field and works only once per binding.
 */
package com.milera.community.module.session.signup;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class SignupViewFragment$Content_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; null means the bindings were already cleared.
   */
  private SignupViewFragment.Content target;

  @UiThread
  public SignupViewFragment$Content_ViewBinding(SignupViewFragment.Content target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent from the
    // layout or the view is not of the requested class.
    target.mInputCountryCode = Utils.findRequiredViewAsType(source, R.id.input_country_code, "field 'mInputCountryCode'", TextView.class);
    target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", EditText.class);
    // Fields declared as plain View use findRequiredView, so only presence is checked, not type.
    target.mInputPhoneClear = Utils.findRequiredView(source, R.id.input_phone_clear, "field 'mInputPhoneClear'");
    target.mInputSmscode = Utils.findRequiredViewAsType(source, R.id.input_smscode, "field 'mInputSmscode'", TextView.class);
    target.mInputSendSmscodeSend = Utils.findRequiredViewAsType(source, R.id.input_smscode_send, "field 'mInputSendSmscodeSend'", TextView.class);
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mInputPassword'", EditText.class);
    target.mInputPasswordType = Utils.findRequiredViewAsType(source, R.id.input_password_type, "field 'mInputPasswordType'", ImageView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
    target.mItemSelectFlag = Utils.findRequiredView(source, R.id.item_select_flag, "field 'mItemSelectFlag'");
    target.mItemZcoolCopyright = Utils.findRequiredViewAsType(source, R.id.item_zcool_copyright, "field 'mItemZcoolCopyright'", TextView.class);
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupViewFragment.Content target = this.target;
    // A second unbind fails loudly here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the old view hierarchy be collected even while the
    // Content object itself is still referenced.
    target.mInputCountryCode = null;
    target.mInputPhone = null;
    target.mInputPhoneClear = null;
    target.mInputSmscode = null;
    target.mInputSendSmscodeSend = null;
    target.mInputPassword = null;
    target.mInputPasswordType = null;
    target.mInputSubmit = null;
    target.mItemSelectFlag = null;
    target.mItemZcoolCopyright = null;
    target.mClose = null;
  }
}
