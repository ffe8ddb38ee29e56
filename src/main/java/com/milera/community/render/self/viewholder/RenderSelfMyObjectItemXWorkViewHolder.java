/*
 * Binds a TrustedObjectItem to a work row that matches the article row: cover thumbnail, a title
 * with an optional appended span, the extra message, a line of recommend and comment counts, and
 * an optional status label. Each bind and each tap is first reported to
 * GuessUlikeEventUploader.HolderGuessUlikeEventWrapper with this holder. A tap that passes the
 * fragment, activity and item checks opens the work detail screen for objectId; objectType is
 * never checked.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.community.util.ObjectStatusIdUtil;

import timber.log.Timber;

public class RenderSelfMyObjectItemXWorkViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {
  private ViewGroup mItemCover;
  private TextView mItemTitle;
  private TextView mItemExtraMsg;
  private TextView mItemExtraMsg2;

  private TextView mItemStatus;

  /**
   * Defaults to the work row layout; any other layout passed in must contain the ids looked up
   * below.
   */
  public RenderSelfMyObjectItemXWorkViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
    this(fragment, adapter, inflater, parent, R.layout.zcool_render_myobject_item_x_work_holder);
  }

  public RenderSelfMyObjectItemXWorkViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutRes) {
    super(fragment, adapter, inflater, parent, layoutRes);

    mItemCover = findViewByID(R.id.item_cover);
    mItemTitle = findViewByID(R.id.item_title);
    mItemExtraMsg = findViewByID(R.id.item_extra_msg);
    mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
    mItemStatus = findViewByID(R.id.item_status);
  }

  @Override
  protected void onItemClick(@NonNull SelfViewHolderData data) {
    // A missing fragment, activity or item logs and returns before any click event is reported.
    if (fragment == null) {
      Timber.e("fragment is null");
      return;
    }

    Activity activity = fragment.getActivity();
    if (activity == null) {
      Timber.e("activity is null");
      return;
    }

    TrustedObjectItem item = data.getData();
    if (item == null) {
      Timber.e("data is null");
      return;
    }

    // Reported only once navigation is certain to be attempted.
    GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);

    // Every item bound to this holder opens as a work, whatever its objectType.
    activity.startActivity(WorkDetailActivity.startIntent(activity, item.objectId));
  }

  @Override
  public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull TrustedObjectItem item, int pos) {
    // Reported first on each bind, before any view is written.
    GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);

    // Loads coverThumb, not cover, at the shared cover dimensions.
    DraweeViewHelper.setImageURI(mItemCover, item.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);

    mItemTitle.setLinksClickable(false);

    EmotionTextViewUtil.setWithAllFormatText(mItemTitle, item.title);

    // This must run after setWithAllFormatText, since a later set of the title would discard the
    // appended span; a null result leaves the formatted title unchanged.
    CharSequence fireSpan = FireSpanHelper.getFireSpan(item.fireSize, mItemTitle);
    if (fireSpan != null) {
      mItemTitle.append(fireSpan);
    }

    // Unlike the article row, extraMsg is shown with no prefix.
    mItemExtraMsg.setText(item.extraMsg);
    // Likes and comments are each shortened by NumberUtil.formatShort and joined with fixed
    // labels.
    mItemExtraMsg2.setText(NumberUtil.formatShort(item.likedCount) + " 推荐 · " + NumberUtil.formatShort(item.commentCount) + " 评论");

    // Null or empty status text sets the label to GONE; a non-empty one is written and made
    // VISIBLE, undoing any hide from an earlier item.
    String statusText = ObjectStatusIdUtil.getStatusText(item.statusId);
    if (TextUtils.isEmpty(statusText)) {
      mItemStatus.setVisibility(View.GONE);
    } else {
      mItemStatus.setText(statusText);
      mItemStatus.setVisibility(View.VISIBLE);
    }
  }
}
