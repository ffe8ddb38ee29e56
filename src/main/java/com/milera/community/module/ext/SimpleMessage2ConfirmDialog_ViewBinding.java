/*
 * Fills and clears the @BindView fields of SimpleMessage2ConfirmDialog. ButterKnife.bind(this,
 * decorView) in that dialog's constructor reaches this constructor, which looks up each field's
 * view by id in the given source view. unbind() nulls those fields and can run only once.
 */
package com.milera.community.module.ext;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class SimpleMessage2ConfirmDialog_ViewBinding implements Unbinder {
  private SimpleMessage2ConfirmDialog target;

  @UiThread
  public SimpleMessage2ConfirmDialog_ViewBinding(SimpleMessage2ConfirmDialog target, View source) {
    this.target = target;

    // The findRequired lookups fail with the quoted field description if an id is absent, and the
    // AsType variant also checks that the view is a TextView.
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mSimpleText1 = Utils.findRequiredViewAsType(source, R.id.simple_text_1, "field 'mSimpleText1'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMessage2ConfirmDialog target = this.target;
    // Clearing target first makes a second unbind throw here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mSimpleText1 = null;
    target.mBtnConfirm = null;
    target.mBtnCancel = null;
  }
}
