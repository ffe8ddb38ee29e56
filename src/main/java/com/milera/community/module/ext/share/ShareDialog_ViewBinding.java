/*
 * Fills ShareDialog's four @BindView fields from a root view and clears them again on unbind.
 * ButterKnife.bind in the ShareDialog constructor creates this binding with the dialog's content
 * view.
 */
package com.milera.community.module.ext.share;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    // findRequiredView throws, naming the field, when the id is absent from the layout, so a
    // layout mismatch surfaces at bind time.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mShareView = Utils.findRequiredView(source, R.id.share_view, "field 'mShareView'");
    target.mShareActionPan = Utils.findRequiredViewAsType(source, R.id.share_action_pan, "field 'mShareActionPan'", LinearLayout.class);
    target.mBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mShareView = null;
    target.mShareActionPan = null;
    target.mBtnCancel = null;
  }
}
