/*
 * Binds and unbinds the single links TextView of the team-detail links row for ButterKnife.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfProfileTeamDetailLinksViewHolder_ViewBinding implements Unbinder {
  private RenderSelfProfileTeamDetailLinksViewHolder target;

  @UiThread
  public RenderSelfProfileTeamDetailLinksViewHolder_ViewBinding(
      RenderSelfProfileTeamDetailLinksViewHolder target, View source) {
    this.target = target;

    // Throws if item_team_links is missing or is not a TextView.
    target.mItemLinks = Utils.findRequiredViewAsType(source, R.id.item_team_links, "field 'mItemLinks'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenderSelfProfileTeamDetailLinksViewHolder target = this.target;
    // Unbinding twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemLinks = null;
  }
}
