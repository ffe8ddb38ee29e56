/*
 * Wires the comment title holder: the constructor requires R.id.item_count to be a TextView and
 * stores it in mItemCount. unbind() clears that field and the target, and calling it twice throws
 * IllegalStateException.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumDetailCommentTitleViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumDetailCommentTitleViewHolder target;

  @UiThread
  public RenderSelfAlbumDetailCommentTitleViewHolder_ViewBinding(RenderSelfAlbumDetailCommentTitleViewHolder target, View source) {
    this.target = target;

    target.mItemCount = Utils.findRequiredViewAsType(source, R.id.item_count, "field 'mItemCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfAlbumDetailCommentTitleViewHolder target = this.target;
    // Guards against unbinding twice, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemCount = null;
  }
}
