/*
 * Assigns the order row holder's four TextView fields from views in its row, and nulls them on
 * unbind so the holder stops referencing those views. ButterKnife.bind creates this class from the
 * holder's constructor.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfWalletOrderItemViewHolder_ViewBinding implements Unbinder {
  private RenderSelfWalletOrderItemViewHolder target;

  @UiThread
  public RenderSelfWalletOrderItemViewHolder_ViewBinding(RenderSelfWalletOrderItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not a TextView, so the row layout must
    // contain all four ids. The quoted text names the field in that error.
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    target.mItemMoney = Utils.findRequiredViewAsType(source, R.id.item_money, "field 'mItemMoney'", TextView.class);
    target.mItemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'mItemTime'", TextView.class);
    target.mItemStatus = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'mItemStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfWalletOrderItemViewHolder target = this.target;
    // A second unbind throws. The target reference is cleared before the fields, so this binding
    // no longer refers to the holder afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemTitle = null;
    target.mItemMoney = null;
    target.mItemTime = null;
    target.mItemStatus = null;
  }
}
