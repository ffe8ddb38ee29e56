/*
 * Binds and unbinds the ButterKnife view for ItemPreviewHolder. The constructor finds item_name in
 * the source view and assigns it to mItemName, and fails if that view is missing or is not a
 * TextView. unbind clears the field and drops the holder reference.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfMainHomeArticleCategoryLabelViewHolder$ItemPreviewHolder_ViewBinding implements Unbinder {
  private RenderSelfMainHomeArticleCategoryLabelViewHolder.ItemPreviewHolder target;

  @UiThread
  public RenderSelfMainHomeArticleCategoryLabelViewHolder$ItemPreviewHolder_ViewBinding(
      RenderSelfMainHomeArticleCategoryLabelViewHolder.ItemPreviewHolder target, View source) {
    this.target = target;

    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfMainHomeArticleCategoryLabelViewHolder.ItemPreviewHolder target = this.target;
    // Because target is set to null below, a second call to unbind throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemName = null;
  }
}
