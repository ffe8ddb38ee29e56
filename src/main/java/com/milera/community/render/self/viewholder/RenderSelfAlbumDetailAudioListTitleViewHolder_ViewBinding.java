/*
 * Wires the audio list title holder to its layout: the constructor looks up the R.id.item_count
 * view, requires it to be a TextView and stores it in the holder's mItemCount. unbind() clears
 * that field and forgets the holder, so it works only once after each construction.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumDetailAudioListTitleViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumDetailAudioListTitleViewHolder target;

  @UiThread
  public RenderSelfAlbumDetailAudioListTitleViewHolder_ViewBinding(RenderSelfAlbumDetailAudioListTitleViewHolder target, View source) {
    this.target = target;

    target.mItemCount = Utils.findRequiredViewAsType(source, R.id.item_count, "field 'mItemCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfAlbumDetailAudioListTitleViewHolder target = this.target;
    // A second unbind() finds target already null and throws here, so callers must pair one
    // unbind() with each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemCount = null;
  }
}
