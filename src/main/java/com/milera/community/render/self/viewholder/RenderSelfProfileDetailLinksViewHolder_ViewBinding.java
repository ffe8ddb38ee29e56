/*
 * Binds and releases the single FlowLayout field of the links holder. The constructor looks up
 * R.id.item_links in the source view and casts it, and unbind() clears it; a second unbind throws.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nex3z.flowlayout.FlowLayout;
import com.milera.community.R;

public class RenderSelfProfileDetailLinksViewHolder_ViewBinding implements Unbinder {
  private RenderSelfProfileDetailLinksViewHolder target;

  @UiThread
  public RenderSelfProfileDetailLinksViewHolder_ViewBinding(
      RenderSelfProfileDetailLinksViewHolder target, View source) {
    this.target = target;

    // Fails with an exception naming mItemLinks if the ID is missing or its view is not a
    // FlowLayout.
    target.mItemLinks = Utils.findRequiredViewAsType(source, R.id.item_links, "field 'mItemLinks'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfProfileDetailLinksViewHolder target = this.target;
    // A second unbind on the same binding ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemLinks = null;
  }
}
