/*
 * Binds the seven views of UsernameEditorOverlay by id from the source view into the overlay's
 * fields. Plain views come from findRequiredView. The EditText and TextView fields also have their
 * type checked. unbind nulls every one of those fields and drops the reference to the overlay, and
 * it can succeed only once.
 */
package com.milera.community.module.ext.editor.session;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class UsernameEditorOverlay_ViewBinding implements Unbinder {
  private UsernameEditorOverlay target;

  @UiThread
  public UsernameEditorOverlay_ViewBinding(UsernameEditorOverlay target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source. The quoted field name identifies the
    // failing binding in the error.
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    // The typed lookup also fails if the view found under this id is not an EditText.
    target.mInputUsername = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'mInputUsername'", EditText.class);
    target.mInputUsernameClear = Utils.findRequiredView(source, R.id.input_username_clear, "field 'mInputUsernameClear'");
    target.mInputUsernameMaxSize = Utils.findRequiredViewAsType(source, R.id.input_username_max_size, "field 'mInputUsernameMaxSize'", TextView.class);
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnConfirm = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UsernameEditorOverlay target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops the overlay before its fields are cleared. After this, the binder holds no
    // reference to it.
    this.target = null;

    // Every bound field is nulled so the overlay no longer keeps the old view tree reachable.
    target.mClose = null;
    target.mInputUsername = null;
    target.mInputUsernameClear = null;
    target.mInputUsernameMaxSize = null;
    target.mInputErrorMsg = null;
    target.mBtnCancel = null;
    target.mBtnConfirm = null;
  }
}
