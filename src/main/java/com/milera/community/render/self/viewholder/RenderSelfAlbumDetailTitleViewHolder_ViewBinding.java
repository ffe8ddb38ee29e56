/*
 * Binds the six views of the album detail title row onto a RenderSelfAlbumDetailTitleViewHolder
 * and clears them on unbind. Every lookup is by id within source. After unbind the holder's view
 * fields are null, so onItemObjectUpdate must not be called on it again.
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

public class RenderSelfAlbumDetailTitleViewHolder_ViewBinding implements Unbinder {
  private RenderSelfAlbumDetailTitleViewHolder target;

  @UiThread
  public RenderSelfAlbumDetailTitleViewHolder_ViewBinding(
      RenderSelfAlbumDetailTitleViewHolder target, View source) {
    this.target = target;

    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    target.mItemUsername = Utils.findRequiredViewAsType(source, R.id.item_username, "field 'mItemUsername'", TextView.class);
    target.mItemMoneyPan = Utils.findRequiredViewAsType(source, R.id.item_money_pan, "field 'mItemMoneyPan'", ViewGroup.class);
    // mItemFlagFree is only shown or hidden, so it is fetched as a plain View with no class check.
    // The other lookups also fail when the view has the wrong class.
    target.mItemFlagFree = Utils.findRequiredView(source, R.id.item_flag_free, "field 'mItemFlagFree'");
    target.mItemMoneyPay = Utils.findRequiredViewAsType(source, R.id.item_money_pay, "field 'mItemMoneyPay'", TextView.class);
    target.mItemMoneyOld = Utils.findRequiredViewAsType(source, R.id.item_money_old, "field 'mItemMoneyOld'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RenderSelfAlbumDetailTitleViewHolder target = this.target;
    // target works as the bound marker. It is cleared before the fields are nulled, so a repeated
    // unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemTitle = null;
    target.mItemUsername = null;
    target.mItemMoneyPan = null;
    target.mItemFlagFree = null;
    target.mItemMoneyPay = null;
    target.mItemMoneyOld = null;
  }
}
