/*
 * Binds and unbinds the single subtitle TextView of the search row for ButterKnife.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfSearchSubTitleTextViewHolder_ViewBinding implements Unbinder {
  private RenderSelfSearchSubTitleTextViewHolder target;

  @UiThread
  public RenderSelfSearchSubTitleTextViewHolder_ViewBinding(
      RenderSelfSearchSubTitleTextViewHolder target, View source) {
    this.target = target;

    // Throws if item_text is missing or is not a TextView.
    target.mItemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mItemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfSearchSubTitleTextViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemText = null;
  }
}
