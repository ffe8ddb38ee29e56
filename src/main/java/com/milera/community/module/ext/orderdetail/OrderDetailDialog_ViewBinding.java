/*
 * Binds OrderDetailDialog's seven TextView fields to views found by id under a source view, and
 * clears them again on unbind. The constructor resolves each id with findRequiredViewAsType, which
 * fails when a view is missing or has the wrong type and names the field in its message. unbind
 * works only once, because it drops the stored target before nulling the fields.
 */
package com.milera.community.module.ext.orderdetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class OrderDetailDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog whose fields were bound; null means unbind has already run.
   */
  private OrderDetailDialog target;

  @UiThread
  public OrderDetailDialog_ViewBinding(OrderDetailDialog target, View source) {
    this.target = target;

    target.mItemMoneyLarge = Utils.findRequiredViewAsType(source, R.id.item_money_large, "field 'mItemMoneyLarge'", TextView.class);
    target.mItemDesc = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'mItemDesc'", TextView.class);
    target.mItemStatus = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'mItemStatus'", TextView.class);
    target.mItemPayWay = Utils.findRequiredViewAsType(source, R.id.item_payway, "field 'mItemPayWay'", TextView.class);
    target.mItemMoneyUpdate = Utils.findRequiredViewAsType(source, R.id.item_money_update, "field 'mItemMoneyUpdate'", TextView.class);
    target.mItemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'mItemTime'", TextView.class);
    target.mItemOrderNo = Utils.findRequiredViewAsType(source, R.id.item_order_no, "field 'mItemOrderNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailDialog target = this.target;
    // A second call finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemMoneyLarge = null;
    target.mItemDesc = null;
    target.mItemStatus = null;
    target.mItemPayWay = null;
    target.mItemMoneyUpdate = null;
    target.mItemTime = null;
    target.mItemOrderNo = null;
  }
}
