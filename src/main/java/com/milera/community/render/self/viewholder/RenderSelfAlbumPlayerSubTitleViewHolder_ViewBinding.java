/*
 * Binds the sub-title view holder's mItemSubTitle field to the item_sub_title TextView found under
 * the given root view, and unbind sets the field back to null. Bindings can be cleared once; a
 * second unbind finds target already null and throws IllegalStateException.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumPlayerSubTitleViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumPlayerSubTitleViewHolder target;

  @UiThread
  public RenderSelfAlbumPlayerSubTitleViewHolder_ViewBinding(
      RenderSelfAlbumPlayerSubTitleViewHolder target, View source) {
    this.target = target;

    target.mItemSubTitle = Utils.findRequiredViewAsType(source, R.id.item_sub_title, "field 'mItemSubTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfAlbumPlayerSubTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemSubTitle = null;
  }
}
