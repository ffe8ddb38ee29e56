/*
 * Fills the view fields of a PassportBindPhoneViewFragment.Content from its inflated layout, and
 * later clears them. The constructor looks up each view by id under the given source view and
 * stores it in the matching target field, checking its class where the field is typed narrower
 * than View. unbind releases the target and nulls the same fields, so a binding can be cleared
 * once.
 */
package com.milera.community.module.session.passportbindphone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class PassportBindPhoneViewFragment$Content_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind. A null value marks the binding as already cleared.
   */
  private PassportBindPhoneViewFragment.Content target;

  @UiThread
  public PassportBindPhoneViewFragment$Content_ViewBinding(
      PassportBindPhoneViewFragment.Content target, View source) {
    this.target = target;

    // Each lookup is required: a missing id makes Utils throw, and the quoted field name is part
    // of that error. Fields declared as plain View take the view as found, while the AsType calls
    // also check it against the given class. Every later use of these fields in Content relies on
    // this having completed.
    target.mNormalTitlePan = Utils.findRequiredView(source, R.id.normal_title_pan, "field 'mNormalTitlePan'");
    target.mThirdPlatformPan = Utils.findRequiredViewAsType(source, R.id.thirdplatform_pan, "field 'mThirdPlatformPan'", ViewGroup.class);
    target.mThirdPlatformName = Utils.findRequiredViewAsType(source, R.id.third_platform_name, "field 'mThirdPlatformName'", TextView.class);
    target.mActionBindText = Utils.findRequiredViewAsType(source, R.id.item_action_bind, "field 'mActionBindText'", TextView.class);
    target.mInputCountryCode = Utils.findRequiredViewAsType(source, R.id.input_country_code, "field 'mInputCountryCode'", TextView.class);
    target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", EditText.class);
    target.mInputPhoneClear = Utils.findRequiredView(source, R.id.input_phone_clear, "field 'mInputPhoneClear'");
    target.mInputSmscode = Utils.findRequiredViewAsType(source, R.id.input_smscode, "field 'mInputSmscode'", TextView.class);
    target.mInputSendSmscodeSend = Utils.findRequiredViewAsType(source, R.id.input_smscode_send, "field 'mInputSendSmscodeSend'", TextView.class);
    target.mInputPasswordPan = Utils.findRequiredViewAsType(source, R.id.input_password_pan, "field 'mInputPasswordPan'", ViewGroup.class);
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mInputPassword'", EditText.class);
    target.mInputPasswordType = Utils.findRequiredViewAsType(source, R.id.input_password_type, "field 'mInputPasswordType'", ImageView.class);
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
    target.mBindZcoolAccount = Utils.findRequiredView(source, R.id.bind_zcool_account, "field 'mBindZcoolAccount'");
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mItemZcoolCopyrightPan = Utils.findRequiredViewAsType(source, R.id.item_zcool_copyright_pan, "field 'mItemZcoolCopyrightPan'", ViewGroup.class);
    target.mItemSelectFlag = Utils.findRequiredView(source, R.id.item_select_flag, "field 'mItemSelectFlag'");
    target.mItemZcoolCopyright = Utils.findRequiredViewAsType(source, R.id.item_zcool_copyright, "field 'mItemZcoolCopyright'", TextView.class);
  }

  /**
   * Can succeed only once per binding, because the first call nulls this.target and a second call
   * then throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    PassportBindPhoneViewFragment.Content target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the Content object outlive its layout without holding on to the old
    // view tree.
    target.mNormalTitlePan = null;
    target.mThirdPlatformPan = null;
    target.mThirdPlatformName = null;
    target.mActionBindText = null;
    target.mInputCountryCode = null;
    target.mInputPhone = null;
    target.mInputPhoneClear = null;
    target.mInputSmscode = null;
    target.mInputSendSmscodeSend = null;
    target.mInputPasswordPan = null;
    target.mInputPassword = null;
    target.mInputPasswordType = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
    target.mBindZcoolAccount = null;
    target.mClose = null;
    target.mItemZcoolCopyrightPan = null;
    target.mItemSelectFlag = null;
    target.mItemZcoolCopyright = null;
  }
}
