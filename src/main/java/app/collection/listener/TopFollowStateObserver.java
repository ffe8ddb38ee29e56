/*
 * Updates the details screen's two follow buttons after a follow request. A Boolean value only
 * produces the click-too-fast toast. Any other value flips both mTvFollow and mTvTopFollow between
 * the follow and followed look, judged by the text mTvTopFollow currently shows, and then calls
 * trackFollowSuccess with the flag from the branch taken.
 */
package app.collection.listener;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;

import app.common.ToastUtil;
import app.base.util.ViewUtils;
import app.outline.StringFormatter;
import kotlin.jvm.internal.Intrinsics;

public final class TopFollowStateObserver implements Observer {
  public final CollectionDetailsActivity activity;

  public TopFollowStateObserver(CollectionDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged(Object it) {

    final CollectionDetailsActivity activity = this.activity;
    final Object loading = it;

    Intrinsics.checkNotNullParameter(activity, "this$0");

    // Any Boolean, true or false, means the request was refused as too fast; null and every other
    // value go to the toggle.
    if (loading instanceof Boolean) {
      ToastUtil.showToast(ViewUtils.getString(R.string.text_click_too_fast));
    } else {
      // The nested StringFormatter calls run innermost first. Each takes the TextView returned by
      // the call inside it, plus the activity and a view id that alternates between mTvTopFollow
      // and mTvFollow, first for the text and then for the colour. The outermost result gets the
      // background, and mTvTopFollow is given the same drawable directly afterwards.
      boolean follow;
      // toggle both follow buttons between the followed and unfollowed look
      if (Intrinsics.areEqual(((TextView) activity.findViewCached(R.id.mTvTopFollow))
          .getText(), ViewUtils.getString(R.string.text_mine_followed))) {
        ((TextView) StringFormatter.setTextColorAndFind(R.color.color_ffffff,
            (TextView) StringFormatter.setTextColorAndFind(R.color.color_ffffff,
                (TextView) StringFormatter.setTextAndFind(R.string.text_mine_follow,
                    (TextView) StringFormatter.setTextAndFind(R.string.text_mine_follow,
                        (TextView) activity.findViewCached(R.id.mTvFollow),
                        activity,
                        R.id.mTvTopFollow),
                    activity,
                    R.id.mTvFollow),
                activity,
                R.id.mTvTopFollow),
            activity,
            R.id.mTvFollow))
            .setBackground(ViewUtils.getDrawable(R.drawable.shape_round_24_color_ff5e3b));

        ((TextView) activity.findViewCached(R.id.mTvTopFollow))
            .setBackground(ViewUtils.getDrawable(R.drawable.shape_round_24_color_ff5e3b));

        // Reached when mTvTopFollow showed the followed text: both buttons now show
        // text_mine_follow in color_ffffff on shape_round_24_color_ff5e3b, and follow is true.
        follow = true;
      } else {
        ((TextView) StringFormatter.setTextColorAndFind(com.im.imui.R.color.color_555555,
            (TextView) StringFormatter.setTextColorAndFind(com.im.imui.R.color.color_555555,
                (TextView) StringFormatter.setTextAndFind(R.string.text_mine_followed,
                    (TextView) StringFormatter.setTextAndFind(R.string.text_mine_followed,
                        (TextView) activity.findViewCached(R.id.mTvFollow),
                        activity,
                        R.id.mTvTopFollow),
                    activity,
                    R.id.mTvFollow),
                activity,
                R.id.mTvTopFollow),
            activity,
            R.id.mTvFollow))
            .setBackground(ViewUtils.getDrawable(com.milera.common.R.drawable.shape_circle_border_555_width_1));

        ((TextView) activity.findViewCached(R.id.mTvTopFollow))
            .setBackground(ViewUtils.getDrawable(com.milera.common.R.drawable.shape_circle_border_555_width_1));

        // Reached for any other text, so both buttons show text_mine_followed in color_555555 with
        // the bordered shape, and follow is false.
        follow = false;
      }
      // Called exactly once per toggle, after both buttons have been restyled.
      activity.trackFollowSuccess(follow);
    }
  }
}
