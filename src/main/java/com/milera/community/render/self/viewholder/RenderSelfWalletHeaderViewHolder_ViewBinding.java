/*
 * Assigns the wallet header holder's two TextView fields from views in its row by id, and clears
 * them again on unbind. ButterKnife.bind, called in the holder's constructor, finds this class by
 * the holder's class name and creates it.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfWalletHeaderViewHolder_ViewBinding implements Unbinder {
  private RenderSelfWalletHeaderViewHolder target;

  @UiThread
  public RenderSelfWalletHeaderViewHolder_ViewBinding(RenderSelfWalletHeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView; the quoted field name appears in
    // that error message.
    target.mItemMoney = Utils.findRequiredViewAsType(source, R.id.item_money, "field 'mItemMoney'", TextView.class);
    target.mItemMoney2 = Utils.findRequiredViewAsType(source, R.id.item_money_2, "field 'mItemMoney2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfWalletHeaderViewHolder target = this.target;
    // unbind works once only; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemMoney = null;
    target.mItemMoney2 = null;
  }
}
