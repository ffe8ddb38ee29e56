/*
 * Fills and clears the album row's view fields. The constructor looks up each bound id in the
 * source view, checks the type where the field needs one, and stores the view in the target's
 * field; unbind drops every reference. The lookups are required, so a layout missing one of these
 * ids fails at binding time rather than later.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;
import com.milera.community.widget.AlbumPlayerIndicator;

public class RenderSelfMainHomeStudyAlbumViewHolder_ViewBinding implements Unbinder {
  private RenderSelfMainHomeStudyAlbumViewHolder target;

  @UiThread
  public RenderSelfMainHomeStudyAlbumViewHolder_ViewBinding(
      RenderSelfMainHomeStudyAlbumViewHolder target, View source) {
    this.target = target;

    target.mAlbumPlayerIndicator = Utils.findRequiredViewAsType(source, R.id.album_player_indicator, "field 'mAlbumPlayerIndicator'", AlbumPlayerIndicator.class);
    target.mItemMoreAlbum = Utils.findRequiredView(source, R.id.item_more_album, "field 'mItemMoreAlbum'");
    target.mItemMoreAlbum2 = Utils.findRequiredView(source, R.id.item_more_album_2, "field 'mItemMoreAlbum2'");
    target.mItemAlbum01 = Utils.findRequiredViewAsType(source, R.id.item_album_01, "field 'mItemAlbum01'", ViewGroup.class);
    target.mItemAlbum02 = Utils.findRequiredViewAsType(source, R.id.item_album_02, "field 'mItemAlbum02'", ViewGroup.class);
    target.mItemAlbum03 = Utils.findRequiredViewAsType(source, R.id.item_album_03, "field 'mItemAlbum03'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfMainHomeStudyAlbumViewHolder target = this.target;
    // A second unbind throws instead of passing silently, because the target has already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops referring to the holder even though the
    // fields are nulled afterwards through the local copy.
    this.target = null;

    target.mAlbumPlayerIndicator = null;
    target.mItemMoreAlbum = null;
    target.mItemMoreAlbum2 = null;
    target.mItemAlbum01 = null;
    target.mItemAlbum02 = null;
    target.mItemAlbum03 = null;
  }
}
