/*
 * Fills the root, content, message text and confirm button fields of SimpleMessageConfirmDialog by
 * id when ButterKnife.bind runs. unbind() nulls them and can run only once.
 */
package com.milera.community.module.ext;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class SimpleMessageConfirmDialog_ViewBinding implements Unbinder {
  private SimpleMessageConfirmDialog target;

  @UiThread
  public SimpleMessageConfirmDialog_ViewBinding(SimpleMessageConfirmDialog target, View source) {
    this.target = target;

    // Plain findRequiredView is used for fields typed as View, so only the message text is checked
    // as a TextView. A missing id fails with the quoted field description.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mSimpleText1 = Utils.findRequiredViewAsType(source, R.id.simple_text_1, "field 'mSimpleText1'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMessageConfirmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.mRootView = null;
    target.mContentView = null;
    target.mSimpleText1 = null;
    target.mBtnConfirm = null;
  }
}
