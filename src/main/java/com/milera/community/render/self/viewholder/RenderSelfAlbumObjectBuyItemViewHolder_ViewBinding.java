/*
 * Binds the seven views of the album list entry onto a RenderSelfAlbumObjectBuyItemViewHolder and
 * clears them on unbind. Lookups are by id within source, and the cover uses item_album_cover
 * rather than item_cover. After unbind the holder's view fields are null and it must not be
 * updated.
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

public class RenderSelfAlbumObjectBuyItemViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumObjectBuyItemViewHolder target;

  @UiThread
  public RenderSelfAlbumObjectBuyItemViewHolder_ViewBinding(
      RenderSelfAlbumObjectBuyItemViewHolder target, View source) {
    this.target = target;

    target.mItemCover = Utils.findRequiredViewAsType(source, R.id.item_album_cover, "field 'mItemCover'", ViewGroup.class);
    target.mItemFlagCount = Utils.findRequiredViewAsType(source, R.id.item_flag_count, "field 'mItemFlagCount'", TextView.class);
    // The free flag is fetched as a plain View with no class check, because the holder only
    // toggles its visibility.
    target.mItemFlagFree = Utils.findRequiredView(source, R.id.item_flag_free, "field 'mItemFlagFree'");
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_album_title, "field 'mItemTitle'", TextView.class);
    target.mItemExt = Utils.findRequiredViewAsType(source, R.id.item_album_ext, "field 'mItemExt'", TextView.class);
    target.mItemExt2 = Utils.findRequiredViewAsType(source, R.id.item_album_ext2, "field 'mItemExt2'", TextView.class);
    target.mItemExt3 = Utils.findRequiredViewAsType(source, R.id.item_album_ext3, "field 'mItemExt3'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RenderSelfAlbumObjectBuyItemViewHolder target = this.target;
    // Clearing target first makes any later unbind throw, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemCover = null;
    target.mItemFlagCount = null;
    target.mItemFlagFree = null;
    target.mItemTitle = null;
    target.mItemExt = null;
    target.mItemExt2 = null;
    target.mItemExt3 = null;
  }
}
