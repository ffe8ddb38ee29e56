/*
 * Binds the description row's three views onto a RenderSelfAlbumDetailDescViewHolder and later
 * clears them. The constructor looks each view up by id inside source and stores it in the
 * holder's fields. unbind sets those fields back to null and can run only once for each binding.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;
import com.milera.community.app.compat.widget.MaxLineViewFrameLayout;

public class RenderSelfAlbumDetailDescViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumDetailDescViewHolder target;

  @UiThread
  public RenderSelfAlbumDetailDescViewHolder_ViewBinding(
      RenderSelfAlbumDetailDescViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view has another class, so the
    // layout must contain all three views.
    target.mItemDesc = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'mItemDesc'", TextView.class);
    target.mItemDescMore = Utils.findRequiredViewAsType(source, R.id.item_desc_more, "field 'mItemDescMore'", TextView.class);
    target.mItemDescMaxLineView = Utils.findRequiredViewAsType(source, R.id.item_desc_pan_max_line_view, "field 'mItemDescMaxLineView'", MaxLineViewFrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RenderSelfAlbumDetailDescViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemDesc = null;
    target.mItemDescMore = null;
    target.mItemDescMaxLineView = null;
  }
}
