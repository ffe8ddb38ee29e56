/*
 * Binds the four views of AddrEditorOverlay by looking each one up by id in the given source view
 * and writing it into the overlay's fields. unbind later clears those fields and this binder's
 * reference to the overlay.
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

public class AddrEditorOverlay_ViewBinding implements Unbinder {
  private AddrEditorOverlay target;

  @UiThread
  public AddrEditorOverlay_ViewBinding(AddrEditorOverlay target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source. The quoted field name appears in
    // that error message.
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mSubmit = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit'");
    // The typed lookup also checks that the found view is an EditText or a TextView.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEditText'", EditText.class);
    target.mEditSizeLimit = Utils.findRequiredViewAsType(source, R.id.edit_size_limit, "field 'mEditSizeLimit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddrEditorOverlay target = this.target;
    // The reference is nulled on the first call, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the overlay's fields stops them from keeping the old views after the dialog is gone.
    target.mClose = null;
    target.mSubmit = null;
    target.mEditText = null;
    target.mEditSizeLimit = null;
  }
}
