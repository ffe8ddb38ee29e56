/*
 * Connects the four push-setting switches of a Content instance to views under source by id, and
 * clears them again on unbind. Each lookup fails at once if the id is missing or the view is not a
 * SwitchCompat, so all four fields are non-null once construction returns.
 */
package com.milera.community.module.pushsetting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class PushSettingViewFragment$Content_ViewBinding implements Unbinder {
  private PushSettingViewFragment.Content target;

  @UiThread
  public PushSettingViewFragment$Content_ViewBinding(PushSettingViewFragment.Content target,
      View source) {
    this.target = target;

    target.mItemSwitchComment = Utils.findRequiredViewAsType(source, R.id.item_push_setting_comment_switch, "field 'mItemSwitchComment'", SwitchCompat.class);
    target.mItemSwitchUserMessage = Utils.findRequiredViewAsType(source, R.id.item_push_setting_user_message_switch, "field 'mItemSwitchUserMessage'", SwitchCompat.class);
    target.mItemSwitchLiked = Utils.findRequiredViewAsType(source, R.id.item_push_setting_liked_switch, "field 'mItemSwitchLiked'", SwitchCompat.class);
    target.mItemSwitchOther = Utils.findRequiredViewAsType(source, R.id.item_push_setting_other_switch, "field 'mItemSwitchOther'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushSettingViewFragment.Content target = this.target;
    // Unbind works once: target is nulled on the next line, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even while the Content object itself is still
    // referenced.
    target.mItemSwitchComment = null;
    target.mItemSwitchUserMessage = null;
    target.mItemSwitchLiked = null;
    target.mItemSwitchOther = null;
  }
}
