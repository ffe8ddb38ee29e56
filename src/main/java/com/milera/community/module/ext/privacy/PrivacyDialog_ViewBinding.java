/*
 * Finds the link text view and both buttons in the given view by id and assigns them to the
 * dialog's fields. A missing view, or a link view that is not a TextView, makes construction fail.
 * unbind nulls all three fields once.
 */
package com.milera.community.module.ext.privacy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class PrivacyDialog_ViewBinding implements Unbinder {
  private PrivacyDialog target;

  @UiThread
  public PrivacyDialog_ViewBinding(PrivacyDialog target, View source) {
    this.target = target;

    target.mItemMoreLinkText = Utils.findRequiredViewAsType(source, R.id.item_more_link_text, "field 'mItemMoreLinkText'", TextView.class);
    target.mBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnOk = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyDialog target = this.target;
    // target serves as the bound flag, so calling unbind twice throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemMoreLinkText = null;
    target.mBtnCancel = null;
    target.mBtnOk = null;
  }
}
