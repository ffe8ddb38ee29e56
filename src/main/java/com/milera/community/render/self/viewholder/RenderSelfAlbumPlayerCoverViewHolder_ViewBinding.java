/*
 * Wires the cover holder's mItemCover field to the FrameLayout with id item_cover under source,
 * and clears it on unbind. A second unbind throws IllegalStateException, because the first one has
 * already set target to null.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumPlayerCoverViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumPlayerCoverViewHolder target;

  @UiThread
  public RenderSelfAlbumPlayerCoverViewHolder_ViewBinding(
      RenderSelfAlbumPlayerCoverViewHolder target, View source) {
    this.target = target;

    target.mItemCover = Utils.findRequiredViewAsType(source, R.id.item_cover, "field 'mItemCover'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfAlbumPlayerCoverViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemCover = null;
  }
}
