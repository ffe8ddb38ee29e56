/*
 * Connects each of the controller holder's nine view fields to the view with the matching id under
 * source, checking its type, and clears them all again on unbind. findRequiredViewAsType throws
 * when an id is missing from the layout, and its message names the field. unbind nulls every
 * field, so the holder keeps no reference to the views afterwards.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfAlbumPlayerControllerViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumPlayerControllerViewHolder target;

  @UiThread
  public RenderSelfAlbumPlayerControllerViewHolder_ViewBinding(
      RenderSelfAlbumPlayerControllerViewHolder target, View source) {
    this.target = target;

    target.mItemTimeStart = Utils.findRequiredViewAsType(source, R.id.item_time_start, "field 'mItemTimeStart'", TextView.class);
    target.mItemTimeEnd = Utils.findRequiredViewAsType(source, R.id.item_time_end, "field 'mItemTimeEnd'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.item_seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mLoadingCircle = Utils.findRequiredViewAsType(source, R.id.item_loading_circle, "field 'mLoadingCircle'", ProgressBar.class);
    target.mActionPlayPause = Utils.findRequiredViewAsType(source, R.id.item_action_play_pause, "field 'mActionPlayPause'", ImageView.class);
    target.mActionPre = Utils.findRequiredViewAsType(source, R.id.item_action_pre, "field 'mActionPre'", ImageView.class);
    target.mActionNext = Utils.findRequiredViewAsType(source, R.id.item_action_next, "field 'mActionNext'", ImageView.class);
    target.mPlayList = Utils.findRequiredViewAsType(source, R.id.item_play_list, "field 'mPlayList'", TextView.class);
    target.mItemExtActionBuy = Utils.findRequiredViewAsType(source, R.id.item_ext_action_buy, "field 'mItemExtActionBuy'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so that target can be cleared before the fields are; a repeated unbind
    // then fails fast with IllegalStateException.
    RenderSelfAlbumPlayerControllerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemTimeStart = null;
    target.mItemTimeEnd = null;
    target.mSeekBar = null;
    target.mLoadingCircle = null;
    target.mActionPlayPause = null;
    target.mActionPre = null;
    target.mActionNext = null;
    target.mPlayList = null;
    target.mItemExtActionBuy = null;
  }
}
