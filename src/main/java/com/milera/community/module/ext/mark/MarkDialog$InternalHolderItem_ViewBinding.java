/*
 * Implements ButterKnife's Unbinder for a MarkDialog.InternalHolderItem. The constructor looks up
 * each required view in the source view by id and stores it in the holder's matching field. unbind
 * later clears each of those fields again. The constructor must run first, and unbind may run only
 * once, because a second call throws.
 */
package com.milera.community.module.ext.mark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.milera.community.R;

public class MarkDialog$InternalHolderItem_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder; it also serves as the bound flag, since unbind sets it to null.
   */
  private MarkDialog.InternalHolderItem target;

  @UiThread
  public MarkDialog$InternalHolderItem_ViewBinding(MarkDialog.InternalHolderItem target,
      View source) {
    this.target = target;

    // Each lookup passes a field description, which ButterKnife puts into the exception it raises
    // when the id is missing from source. The typed variant also casts the view to the given
    // class.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mItemActionEdit = Utils.findRequiredView(source, R.id.item_action_edit, "field 'mItemActionEdit'");
    target.mItemActionDelete = Utils.findRequiredView(source, R.id.item_action_delete, "field 'mItemActionDelete'");
    target.mItemRoot = Utils.findRequiredView(source, R.id.item_root, "field 'mItemRoot'");
    target.mItemCover1 = Utils.findRequiredView(source, R.id.item_cover_1, "field 'mItemCover1'");
    target.mItemCover2 = Utils.findRequiredView(source, R.id.item_cover_2, "field 'mItemCover2'");
    target.mItemCover3 = Utils.findRequiredView(source, R.id.item_cover_3, "field 'mItemCover3'");
    target.mItemCover4 = Utils.findRequiredView(source, R.id.item_cover_4, "field 'mItemCover4'");
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mItemTitle'", TextView.class);
    target.mItemDesc = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'mItemDesc'", TextView.class);
    target.mItemSecurityFlag = Utils.findRequiredViewAsType(source, R.id.item_security_flag, "field 'mItemSecurityFlag'", ImageView.class);
    target.mItemSelectFlag = Utils.findRequiredViewAsType(source, R.id.item_select_flag, "field 'mItemSelectFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarkDialog.InternalHolderItem target = this.target;
    // A second unbind fails here instead of clearing fields that are already null. The reference
    // is set to null before the fields, so the check stays accurate from this point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all twelve fields that the constructor assigned, in the same order, so the holder
    // keeps none of these view references after unbind.
    target.mSwipeLayout = null;
    target.mItemActionEdit = null;
    target.mItemActionDelete = null;
    target.mItemRoot = null;
    target.mItemCover1 = null;
    target.mItemCover2 = null;
    target.mItemCover3 = null;
    target.mItemCover4 = null;
    target.mItemTitle = null;
    target.mItemDesc = null;
    target.mItemSecurityFlag = null;
    target.mItemSelectFlag = null;
  }
}
