/*
 * Wires the cover holder: the constructor requires R.id.item_cover as a ViewGroup and R.id.ext_msg
 * as a TextView, and assigns them to mItemCover and mExtMsg. unbind() nulls both fields and the
 * target, and a second call throws.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumDetailCoverViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumDetailCoverViewHolder target;

  @UiThread
  public RenderSelfAlbumDetailCoverViewHolder_ViewBinding(RenderSelfAlbumDetailCoverViewHolder target, View source) {
    this.target = target;

    target.mItemCover = Utils.findRequiredViewAsType(source, R.id.item_cover, "field 'mItemCover'", ViewGroup.class);
    target.mExtMsg = Utils.findRequiredViewAsType(source, R.id.ext_msg, "field 'mExtMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfAlbumDetailCoverViewHolder target = this.target;
    // After the first unbind() the target is null, so repeated unbinding fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemCover = null;
    target.mExtMsg = null;
  }
}
