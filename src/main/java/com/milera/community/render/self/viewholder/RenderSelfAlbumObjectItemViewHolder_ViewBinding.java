/*
 * Binds the seven views of the album list entry onto a RenderSelfAlbumObjectItemViewHolder and
 * clears them on unbind. Each lookup uses the plain item_* ids of this layout. Once unbound, the
 * holder's view fields are null.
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

public class RenderSelfAlbumObjectItemViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumObjectItemViewHolder target;

  @UiThread
  public RenderSelfAlbumObjectItemViewHolder_ViewBinding(
      RenderSelfAlbumObjectItemViewHolder target, View source) {
    this.target = target;

    // The lookup order does not follow the field order, but each lookup is independent, so the
    // order has no effect.
    target.mItemCover = Utils.findRequiredViewAsType(source, R.id.item_cover, "field 'mItemCover'", ViewGroup.class);
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    target.mItemExt = Utils.findRequiredViewAsType(source, R.id.item_ext, "field 'mItemExt'", TextView.class);
    target.mItemExt2 = Utils.findRequiredViewAsType(source, R.id.item_ext2, "field 'mItemExt2'", TextView.class);
    target.mItemExt3 = Utils.findRequiredViewAsType(source, R.id.item_ext3, "field 'mItemExt3'", TextView.class);
    target.mItemFlagCount = Utils.findRequiredViewAsType(source, R.id.item_flag_count, "field 'mItemFlagCount'", TextView.class);
    target.mItemFlagFree = Utils.findRequiredView(source, R.id.item_flag_free, "field 'mItemFlagFree'");
  }

  @CallSuper
  @Override
  public void unbind() {
    RenderSelfAlbumObjectItemViewHolder target = this.target;
    // A null target means the bindings are already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemCover = null;
    target.mItemTitle = null;
    target.mItemExt = null;
    target.mItemExt2 = null;
    target.mItemExt3 = null;
    target.mItemFlagCount = null;
    target.mItemFlagFree = null;
  }
}
