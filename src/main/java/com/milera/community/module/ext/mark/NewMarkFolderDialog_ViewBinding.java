/*
 * Looks up each view of NewMarkFolderDialog by its layout id inside a source view and stores it in
 * the matching field, and sets those fields back to null on unbind.
 */
package com.milera.community.module.ext.mark;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class NewMarkFolderDialog_ViewBinding implements Unbinder {
  private NewMarkFolderDialog target;

  @UiThread
  public NewMarkFolderDialog_ViewBinding(NewMarkFolderDialog target, View source) {
    this.target = target;

    target.mTitleBarView = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBarView'");
    target.mInputNewTitle = Utils.findRequiredViewAsType(source, R.id.item_new_title, "field 'mInputNewTitle'", EditText.class);
    target.mNewTitleMaxSizeTip = Utils.findRequiredViewAsType(source, R.id.item_new_title_max_size_tip, "field 'mNewTitleMaxSizeTip'", TextView.class);
    target.mInputNewDesc = Utils.findRequiredViewAsType(source, R.id.item_new_desc, "field 'mInputNewDesc'", EditText.class);
    target.mNewDescMaxSizeTip = Utils.findRequiredViewAsType(source, R.id.item_new_desc_max_size_tip, "field 'mNewDescMaxSizeTip'", TextView.class);
    target.mSecuritySwitch = Utils.findRequiredViewAsType(source, R.id.item_security_switch, "field 'mSecuritySwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMarkFolderDialog target = this.target;
    // Unbinding twice is an error: target is nulled first, so a second call throws here, and then
    // each bound field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarView = null;
    target.mInputNewTitle = null;
    target.mNewTitleMaxSizeTip = null;
    target.mInputNewDesc = null;
    target.mNewDescMaxSizeTip = null;
    target.mSecuritySwitch = null;
  }
}
