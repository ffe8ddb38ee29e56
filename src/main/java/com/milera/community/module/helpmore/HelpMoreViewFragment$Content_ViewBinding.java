/*
 * Binds the help page's back button and feedback row to the Content fields by view id, and clears
 * them again on unbind.
 */
package com.milera.community.module.helpmore;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class HelpMoreViewFragment$Content_ViewBinding implements Unbinder {
  private HelpMoreViewFragment.Content target;

  @UiThread
  public HelpMoreViewFragment$Content_ViewBinding(HelpMoreViewFragment.Content target, View source) {
    this.target = target;

    // findRequiredView fails with the given field description if the inflated layout lacks that
    // id.
    target.mBack = Utils.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mFeedbackPan = Utils.findRequiredView(source, R.id.item_feedback_pan, "field 'mFeedbackPan'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpMoreViewFragment.Content target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mFeedbackPan = null;
  }
}
