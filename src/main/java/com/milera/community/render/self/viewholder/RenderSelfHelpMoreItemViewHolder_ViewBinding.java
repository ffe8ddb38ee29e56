/*
 * Connects RenderSelfHelpMoreItemViewHolder's mItemText field to the item_text TextView inside a
 * given source view, and clears that field again on unbind.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfHelpMoreItemViewHolder_ViewBinding implements Unbinder {

  private RenderSelfHelpMoreItemViewHolder target;

  @UiThread
  public RenderSelfHelpMoreItemViewHolder_ViewBinding(RenderSelfHelpMoreItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if item_text is absent from source or is not a TextView,
    // naming the field in the message.
    target.mItemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mItemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfHelpMoreItemViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemText = null;
  }
}
