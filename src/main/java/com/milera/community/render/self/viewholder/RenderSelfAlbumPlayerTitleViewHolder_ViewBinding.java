/*
 * Binds the title view holder's mItemTitle field to the item_title TextView found under the given
 * root view, and unbind sets the field back to null. Bindings can be cleared once; a second unbind
 * finds target already null and throws IllegalStateException.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumPlayerTitleViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumPlayerTitleViewHolder target;

  @UiThread
  public RenderSelfAlbumPlayerTitleViewHolder_ViewBinding(
      RenderSelfAlbumPlayerTitleViewHolder target, View source) {
    this.target = target;

    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfAlbumPlayerTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemTitle = null;
  }
}
