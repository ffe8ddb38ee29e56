/*
 * Binds and clears the upload-button view reference on a LifeAllViewFragment.Content: the
 * constructor looks up the required view in the source layout, and unbind nulls it again.
 */
package com.milera.community.module.life.all;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class LifeAllViewFragment$Content_ViewBinding implements Unbinder {
  private LifeAllViewFragment.Content target;

  @UiThread
  public LifeAllViewFragment$Content_ViewBinding(LifeAllViewFragment.Content target, View source) {
    this.target = target;

    target.mStartLifeUpload = Utils.findRequiredView(source, R.id.start_life_upload, "field 'mStartLifeUpload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeAllViewFragment.Content target = this.target;
    // A second unbind call throws, because the target reference was already dropped by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartLifeUpload = null;
  }
}
