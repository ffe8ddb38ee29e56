/*
 * Looks up the four row views of a player list item by id inside the given view and stores them
 * into the holder's fields. A missing view or one of the wrong type makes the lookup fail during
 * construction. unbind nulls those fields again.
 */
package com.milera.community.module.ext.playerlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;
import com.milera.community.widget.AlbumPlayerIndicator;

public class PlayerListDialog$DefaultViewHolder_ViewBinding implements Unbinder {
  private PlayerListDialog.DefaultViewHolder target;

  @UiThread
  public PlayerListDialog$DefaultViewHolder_ViewBinding(PlayerListDialog.DefaultViewHolder target, View source) {
    this.target = target;

    target.mItemIndexLabel = Utils.findRequiredViewAsType(source, R.id.item_index_label, "field 'mItemIndexLabel'", TextView.class);
    target.mAlbumPlayerIndicator = Utils.findRequiredViewAsType(source, R.id.album_player_indicator, "field 'mAlbumPlayerIndicator'", AlbumPlayerIndicator.class);
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    target.mItemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'mItemTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerListDialog.DefaultViewHolder target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemIndexLabel = null;
    target.mAlbumPlayerIndicator = null;
    target.mItemTitle = null;
    target.mItemTime = null;
  }
}
