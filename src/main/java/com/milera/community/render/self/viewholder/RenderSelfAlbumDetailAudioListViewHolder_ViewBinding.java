/*
 * Wires the audio list holder to its layout: the constructor requires R.id.list_pan to be a
 * LinearLayout and assigns it to mItemListPan, which later receives the inflated audio rows.
 * unbind() nulls that field and the target, and a repeated call throws.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumDetailAudioListViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumDetailAudioListViewHolder target;

  @UiThread
  public RenderSelfAlbumDetailAudioListViewHolder_ViewBinding(RenderSelfAlbumDetailAudioListViewHolder target, View source) {
    this.target = target;

    target.mItemListPan = Utils.findRequiredViewAsType(source, R.id.list_pan, "field 'mItemListPan'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfAlbumDetailAudioListViewHolder target = this.target;
    // target is set to null after the first unbind(), so a second call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemListPan = null;
  }
}
