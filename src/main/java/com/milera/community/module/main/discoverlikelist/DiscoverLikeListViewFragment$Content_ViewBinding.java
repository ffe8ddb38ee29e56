/*
 * Binds the tab layout and pager of a Content helper. The constructor looks up both required views
 * in the source view and assigns them to the target's fields, and unbind clears those fields once.
 */
package com.milera.community.module.main.discoverlikelist;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;
import com.milera.community.widget.FixTabLayout;

public class DiscoverLikeListViewFragment$Content_ViewBinding implements Unbinder {
  private DiscoverLikeListViewFragment.Content target;

  @UiThread
  public DiscoverLikeListViewFragment$Content_ViewBinding(DiscoverLikeListViewFragment.Content target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view id is missing from the source.
    target.mTopTabLayout = Utils.findRequiredViewAsType(source, R.id.top_tab_layout, "field 'mTopTabLayout'", FixTabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager2, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverLikeListViewFragment.Content target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTabLayout = null;
    target.mPager = null;
  }
}
