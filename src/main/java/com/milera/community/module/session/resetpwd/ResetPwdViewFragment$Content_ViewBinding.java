/*
 * Binds the top level of the reset-password layout to a Content object: the two tab labels for
 * phone and email, the container for each mode, and the close control. Content then builds its
 * phone and email panels on the two containers, so these fields must be filled before that
 * happens. unbind empties all five fields and can run only once.
 */
package com.milera.community.module.session.resetpwd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class ResetPwdViewFragment$Content_ViewBinding implements Unbinder {
  private ResetPwdViewFragment.Content target;

  @UiThread
  public ResetPwdViewFragment$Content_ViewBinding(ResetPwdViewFragment.Content target,
      View source) {
    this.target = target;

    target.mByPhone = Utils.findRequiredViewAsType(source, R.id.by_phone, "field 'mByPhone'", TextView.class);
    target.mByEmail = Utils.findRequiredViewAsType(source, R.id.by_email, "field 'mByEmail'", TextView.class);
    target.mContainerPhone = Utils.findRequiredViewAsType(source, R.id.container_for_phone, "field 'mContainerPhone'", ViewGroup.class);
    target.mContainerEmail = Utils.findRequiredViewAsType(source, R.id.container_for_email, "field 'mContainerEmail'", ViewGroup.class);
    // mClose is kept as a plain View because only its click is used.
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdViewFragment.Content target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mByPhone = null;
    target.mByEmail = null;
    target.mContainerPhone = null;
    target.mContainerEmail = null;
    target.mClose = null;
  }
}
