/*
 * Binds the text and the two button fields of AddBlockDialog to views found by id, and nulls them
 * on unbind.
 */
package com.milera.community.module.ext.block;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class AddBlockDialog_ViewBinding implements Unbinder {
  private AddBlockDialog target;

  @UiThread
  public AddBlockDialog_ViewBinding(AddBlockDialog target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.simple_text_1, "field 'mText'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
    target.mBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBlockDialog target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mBtnConfirm = null;
    target.mBtnCancel = null;
  }
}
