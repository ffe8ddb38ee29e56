/*
 * Links the opacity of the details screen's title and top follow button to the vertical scroll
 * offset, from transparent at the top to opaque at activity.collapseHeight.
 */
package app.collection.listener;

import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.milera.community.R;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionDetailsScrollListener
    implements NestedScrollView.OnScrollChangeListener {
  public final CollectionDetailsActivity activity;

  public CollectionDetailsScrollListener(CollectionDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * Only scrollY is used: with collapseHeight 200, scrollY 50 gives alpha 50 / 200f = 0.25 for
   * both views, and any offset past 200 pins them at 1. The float cast keeps the division
   * fractional, because int division would give 0 until the threshold.
   */
  @Override public final void onScrollChange(
      NestedScrollView v,
      int scrollX,
      final int scrollY,
      int oldScrollX,
      int oldScrollY) {
    final CollectionDetailsActivity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(v, "$noName_0");

    // fade the top title and follow button in while scrolling
    if (scrollY <= activity.collapseHeight) {
      ((TextView) activity.findViewCached(R.id.mTvTitle))
          .setAlpha(scrollY / ((float) activity.collapseHeight));
      ((TextView) activity.findViewCached(R.id.mTvTopFollow))
          .setAlpha(scrollY / ((float) activity.collapseHeight));
    } else {
      ((TextView) activity.findViewCached(R.id.mTvTitle)).setAlpha(1.0F);
      ((TextView) activity.findViewCached(R.id.mTvTopFollow)).setAlpha(1F);
    }
  }
}
