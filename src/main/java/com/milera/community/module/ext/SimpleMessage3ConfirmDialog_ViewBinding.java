/*
 * Fills the close view, message text and confirm button of SimpleMessage3ConfirmDialog by id from
 * the source view when ButterKnife.bind runs. unbind() clears them and can run only once.
 */
package com.milera.community.module.ext;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class SimpleMessage3ConfirmDialog_ViewBinding implements Unbinder {
  private SimpleMessage3ConfirmDialog target;

  @UiThread
  public SimpleMessage3ConfirmDialog_ViewBinding(SimpleMessage3ConfirmDialog target,
      View source) {
    this.target = target;

    // Throws with the quoted field description if a view id is missing; the AsType lookups also
    // require a TextView.
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mSimpleText1 = Utils.findRequiredViewAsType(source, R.id.simple_text_1, "field 'mSimpleText1'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMessage3ConfirmDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mSimpleText1 = null;
    target.mBtnConfirm = null;
  }
}
