/*
 * Connects the dialog's view fields to views found by id under a source view, and disconnects them
 * again. The constructor looks up each id, adding a type check where the field is a specific
 * widget class. unbind nulls the same fields and drops the target, so a second unbind throws.
 */
package com.milera.community.module.ext.bindzcoolaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class BindZcoolAccountDialog_ViewBinding implements Unbinder {
  private BindZcoolAccountDialog target;

  @UiThread
  public BindZcoolAccountDialog_ViewBinding(BindZcoolAccountDialog target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class makes ButterKnife throw,
    // naming the field in the message.
    target.mInputId = Utils.findRequiredViewAsType(source, R.id.input_id, "field 'mInputId'", EditText.class);
    target.mInputIdClear = Utils.findRequiredView(source, R.id.input_id_clear, "field 'mInputIdClear'");
    target.mInputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mInputPassword'", EditText.class);
    target.mInputPasswordType = Utils.findRequiredViewAsType(source, R.id.input_password_type, "field 'mInputPasswordType'", ImageView.class);
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mItemSelectFlag = Utils.findRequiredView(source, R.id.item_select_flag, "field 'mItemSelectFlag'");
    target.mItemZcoolCopyright = Utils.findRequiredViewAsType(source, R.id.item_zcool_copyright, "field 'mItemZcoolCopyright'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindZcoolAccountDialog target = this.target;
    // Clearing target first makes unbind single-use; a repeat call finds null and throws instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputId = null;
    target.mInputIdClear = null;
    target.mInputPassword = null;
    target.mInputPasswordType = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
    target.mClose = null;
    target.mItemSelectFlag = null;
    target.mItemZcoolCopyright = null;
  }
}
