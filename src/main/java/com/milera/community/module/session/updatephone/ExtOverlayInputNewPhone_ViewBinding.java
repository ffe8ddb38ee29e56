/*
 * Connects the overlay's @BindView fields to views under a given root view, and clears those
 * fields again on unbind. The constructor resolves six ids, each of which must be present, and
 * unbind nulls the same six fields.
 */
package com.milera.community.module.session.updatephone;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class ExtOverlayInputNewPhone_ViewBinding implements Unbinder {
  private ExtOverlayInputNewPhone target;

  @UiThread
  public ExtOverlayInputNewPhone_ViewBinding(ExtOverlayInputNewPhone target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing under source; the quoted field name goes into
    // that error.
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mInputCountryCode = Utils.findRequiredViewAsType(source, R.id.input_country_code, "field 'mInputCountryCode'", TextView.class);
    target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", EditText.class);
    target.mInputPhoneClear = Utils.findRequiredView(source, R.id.input_phone_clear, "field 'mInputPhoneClear'");
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtOverlayInputNewPhone target = this.target;
    // A second unbind fails here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mInputCountryCode = null;
    target.mInputPhone = null;
    target.mInputPhoneClear = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
  }
}
