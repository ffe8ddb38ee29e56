/*
 * Binds the single image view onto a RenderSelfAlbumPlayerAudioDescImgViewHolder and clears it on
 * unbind. The view must exist under item_image in source and be an AutoImageSizeLayout.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;
import com.milera.community.widget.AutoImageSizeLayout;

public class RenderSelfAlbumPlayerAudioDescImgViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumPlayerAudioDescImgViewHolder target;

  @UiThread
  public RenderSelfAlbumPlayerAudioDescImgViewHolder_ViewBinding(
      RenderSelfAlbumPlayerAudioDescImgViewHolder target, View source) {
    this.target = target;

    target.mItemImg = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'mItemImg'", AutoImageSizeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RenderSelfAlbumPlayerAudioDescImgViewHolder target = this.target;
    // A repeated unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemImg = null;
  }
}
