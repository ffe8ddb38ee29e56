package com.milera.community.render.self.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;

/**
 * Binds and releases the single FlowLayout field of the tags holder. The constructor looks up
 * R.id.item_tags in the source view and casts it, and unbind() clears it; a second unbind throws.
 */
public class RenderSelfProfileDetailTagsViewHolder_ViewBinding implements Unbinder {
  private RenderSelfProfileDetailTagsViewHolder target;

  @UiThread
  public RenderSelfProfileDetailTagsViewHolder_ViewBinding(
      RenderSelfProfileDetailTagsViewHolder target, View source) {
    this.target = target;

    // Fails with an exception naming mItemTags if the ID is missing or its view is not a
    // FlowLayout.
    target.mItemTags = Utils.findRequiredViewAsType(source, R.id.item_tags, "field 'mItemTags'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfProfileDetailTagsViewHolder target = this.target;
    // A second unbind on the same binding ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemTags = null;
  }
}
