/*
 * Sets the twelve view fields of PerfectInfoViewFragment.Content from views under a root view, and
 * nulls them all on unbind. Content's constructor calls ButterKnife.bind(this, mRootView), and
 * that call reaches this constructor. All fields are set before Content adds any click listeners.
 */
package com.milera.community.module.session.perfectinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

@SuppressWarnings("all")
public class PerfectInfoViewFragment$Content_ViewBinding implements Unbinder {
  private PerfectInfoViewFragment.Content target;

  @UiThread
  public PerfectInfoViewFragment$Content_ViewBinding(PerfectInfoViewFragment.Content target,
      View source) {
    this.target = target;

    // The AsType lookups also cast the view to the given class and throw if the view is missing or
    // of another type. So overlay_view_pan, item_profession and item_city must be ViewGroups,
    // input_username must be an EditText, and the two text ids must be TextViews.
    target.mOverlayViewPan = Utils.findRequiredViewAsType(source, R.id.overlay_view_pan, "field 'mOverlayViewPan'", ViewGroup.class);
    // A plain findRequiredView returns the view as a View, so any widget type works for these ids.
    target.mItemAvatar = Utils.findRequiredView(source, R.id.item_avatar, "field 'mItemAvatar'");
    target.mInputUsername = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'mInputUsername'", EditText.class);
    target.mInputUsernameClear = Utils.findRequiredView(source, R.id.input_username_clear, "field 'mInputUsernameClear'");
    target.mItemSexMale = Utils.findRequiredView(source, R.id.item_sex_male, "field 'mItemSexMale'");
    target.mItemSexFemale = Utils.findRequiredView(source, R.id.item_sex_female, "field 'mItemSexFemale'");
    target.mItemProfession = Utils.findRequiredViewAsType(source, R.id.item_profession, "field 'mItemProfession'", ViewGroup.class);
    target.mItemProfessionText = Utils.findRequiredViewAsType(source, R.id.item_profession_text, "field 'mItemProfessionText'", TextView.class);
    target.mItemCity = Utils.findRequiredViewAsType(source, R.id.item_city, "field 'mItemCity'", ViewGroup.class);
    target.mItemCityText = Utils.findRequiredViewAsType(source, R.id.item_city_text, "field 'mItemCityText'", TextView.class);
    target.mInputErrorMsg = Utils.findRequiredViewAsType(source, R.id.input_error_msg, "field 'mInputErrorMsg'", TextView.class);
    target.mInputSubmit = Utils.findRequiredView(source, R.id.input_submit, "field 'mInputSubmit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PerfectInfoViewFragment.Content target = this.target;
    // Guards against a double unbind: the first call sets target to null, so a repeat call fails
    // loudly and does not silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops Content's references to the inflated views once bindings are
    // released.
    target.mOverlayViewPan = null;
    target.mItemAvatar = null;
    target.mInputUsername = null;
    target.mInputUsernameClear = null;
    target.mItemSexMale = null;
    target.mItemSexFemale = null;
    target.mItemProfession = null;
    target.mItemProfessionText = null;
    target.mItemCity = null;
    target.mItemCityText = null;
    target.mInputErrorMsg = null;
    target.mInputSubmit = null;
  }
}
