/*
 * Connects the eleven view fields of a SessionViewFragment.Content to views found by id under a
 * root view, and clears them again on unbind. The constructor fills every field at once and fails
 * if any id is missing or has the wrong view type. unbind nulls all eleven fields and can succeed
 * only once per binding.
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

public class SessionViewFragment$Content_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null afterwards means the binding is already cleared,
   * and unbind checks for this.
   */
  private SessionViewFragment.Content target;

  @UiThread
  public SessionViewFragment$Content_ViewBinding(SessionViewFragment.Content target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not under source or the view is not of the given
    // class. The quoted field name is used in that error message.
    target.mInputCountryCode = Utils.findRequiredViewAsType(source, R.id.input_country_code, "field 'mInputCountryCode'", TextView.class);
    target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", EditText.class);
    target.mInputPhoneClear = Utils.findRequiredView(source, R.id.input_phone_clear, "field 'mInputPhoneClear'");
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
    target.mSigninWithPwd = Utils.findRequiredView(source, R.id.signin_with_pwd, "field 'mSigninWithPwd'");
    target.mThirdWeixin = Utils.findRequiredView(source, R.id.third_weixin, "field 'mThirdWeixin'");
    target.mThirdQQ = Utils.findRequiredView(source, R.id.third_qq, "field 'mThirdQQ'");
    target.mThirdWeibo = Utils.findRequiredView(source, R.id.third_weibo, "field 'mThirdWeibo'");
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mSignup = Utils.findRequiredView(source, R.id.signup, "field 'mSignup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionViewFragment.Content target = this.target;
    // A second unbind on the same binding stops here with an exception instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view reference is nulled so the Content no longer holds views from this layout after
    // unbind.
    target.mInputCountryCode = null;
    target.mInputPhone = null;
    target.mInputPhoneClear = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
    target.mSigninWithPwd = null;
    target.mThirdWeixin = null;
    target.mThirdQQ = null;
    target.mThirdWeibo = null;
    target.mClose = null;
    target.mSignup = null;
  }
}
