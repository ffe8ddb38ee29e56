/*
 * Binds and unbinds the views of the team-detail basic row for ButterKnife. The constructor looks
 * up five label views and five TextViews in the source view and assigns them to the holder's
 * fields. unbind nulls them all again and may be called only once.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfProfileTeamDetailBasicViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value marks the bindings as already cleared.
   */
  private RenderSelfProfileTeamDetailBasicViewHolder target;

  @UiThread
  public RenderSelfProfileTeamDetailBasicViewHolder_ViewBinding(
      RenderSelfProfileTeamDetailBasicViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from the source, so a layout missing any of
    // these ids fails right here. The quoted field name goes into that error.
    target.mItemTeamNameLabel = Utils.findRequiredView(source, R.id.item_team_name_label, "field 'mItemTeamNameLabel'");
    // The AsType form also checks that the found view is a TextView before assigning it.
    target.mItemTeamName = Utils.findRequiredViewAsType(source, R.id.item_team_name, "field 'mItemTeamName'", TextView.class);
    target.mItemTeamSignLabel = Utils.findRequiredView(source, R.id.item_team_sign_label, "field 'mItemTeamSignLabel'");
    target.mItemTeamSign = Utils.findRequiredViewAsType(source, R.id.item_team_sign, "field 'mItemTeamSign'", TextView.class);
    target.mItemTeamBusinessLabel = Utils.findRequiredView(source, R.id.item_team_business_label, "field 'mItemTeamBusinessLabel'");
    target.mItemTeamBusiness = Utils.findRequiredViewAsType(source, R.id.item_team_business, "field 'mItemTeamBusiness'", TextView.class);
    target.mItemTeamCityLabel = Utils.findRequiredView(source, R.id.item_team_city_label, "field 'mItemTeamCityLabel'");
    target.mItemTeamCity = Utils.findRequiredViewAsType(source, R.id.item_team_city, "field 'mItemTeamCity'", TextView.class);
    target.mItemTeamDescriptionLabel = Utils.findRequiredView(source, R.id.item_team_description_label, "field 'mItemTeamDescriptionLabel'");
    target.mItemTeamDescription = Utils.findRequiredViewAsType(source, R.id.item_team_description, "field 'mItemTeamDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfProfileTeamDetailBasicViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a repeat call fails at the check
    // above even if nulling is interrupted.
    this.target = null;

    target.mItemTeamNameLabel = null;
    target.mItemTeamName = null;
    target.mItemTeamSignLabel = null;
    target.mItemTeamSign = null;
    target.mItemTeamBusinessLabel = null;
    target.mItemTeamBusiness = null;
    target.mItemTeamCityLabel = null;
    target.mItemTeamCity = null;
    target.mItemTeamDescriptionLabel = null;
    target.mItemTeamDescription = null;
  }
}
