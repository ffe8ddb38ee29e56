/*
 * Assigns the six view fields of RenderSelfUserPreviewTimeSmallViewHolder from a source view and
 * clears them again on unbind. Each lookup goes through Utils.findRequiredView or
 * findRequiredViewAsType, which fail at bind time with the quoted field name when an id is missing
 * or the view has another type. unbind works once; a second call throws IllegalStateException.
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

public class RenderSelfUserPreviewTimeSmallViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder being bound until unbind, and its null value marks the bindings as cleared.
   */
  private RenderSelfUserPreviewTimeSmallViewHolder target;

  @UiThread
  public RenderSelfUserPreviewTimeSmallViewHolder_ViewBinding(
      RenderSelfUserPreviewTimeSmallViewHolder target, View source) {
    this.target = target;

    target.mItemAvatar = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'mItemAvatar'", ViewGroup.class);
    target.mItemCompanyUserFlag = Utils.findRequiredView(source, R.id.item_company_user_flag, "field 'mItemCompanyUserFlag'");
    target.mItemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'mItemTime'", TextView.class);
    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
    target.mItemUserHonorsPan = Utils.findRequiredViewAsType(source, R.id.item_user_honors_pan, "field 'mItemUserHonorsPan'", ViewGroup.class);
    target.mItemExtraMsg2 = Utils.findRequiredViewAsType(source, R.id.item_extra_msg_2, "field 'mItemExtraMsg2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfUserPreviewTimeSmallViewHolder target = this.target;
    // target is set to null right after this check, which is what makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the holder with no references to the views once unbinding is
    // done.
    target.mItemAvatar = null;
    target.mItemCompanyUserFlag = null;
    target.mItemTime = null;
    target.mItemName = null;
    target.mItemUserHonorsPan = null;
    target.mItemExtraMsg2 = null;
  }
}
