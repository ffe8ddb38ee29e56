/*
 * Wires SimpleMessage4ConfirmDialog's message text and its confirm and cancel buttons by id from
 * the source view when ButterKnife.bind runs. unbind() nulls them and can be called only once.
 */
package com.milera.community.module.ext;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class SimpleMessage4ConfirmDialog_ViewBinding implements Unbinder {
  private SimpleMessage4ConfirmDialog target;

  @UiThread
  public SimpleMessage4ConfirmDialog_ViewBinding(SimpleMessage4ConfirmDialog target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is missing or the view isn't a
    // TextView.
    target.mSimpleText1 = Utils.findRequiredViewAsType(source, R.id.simple_text_1, "field 'mSimpleText1'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMessage4ConfirmDialog target = this.target;
    // target is cleared before the fields, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSimpleText1 = null;
    target.mBtnConfirm = null;
    target.mBtnCancel = null;
  }
}
