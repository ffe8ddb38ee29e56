/*
 * Binds a TrustedObjectItem to a list row that shows its update time, cover image, title, view,
 * like and comment counts and an optional status label, and opens a detail screen when the row is
 * tapped. The constructor looks up every child view once, finding the cover image and the count
 * texts inside their container groups, so each bind only writes values into views already held in
 * fields. A tap goes through onItemClick, which logs and stops if the fragment, its activity or
 * the bound item is missing, and otherwise picks the detail screen from the item's object type.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.community.util.ObjectStatusIdUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

@Deprecated
public class RenderSelfMyObjectItemViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {
  private TextView mItemTime;
  private TextView mItemStatus;

  private ViewGroup mItemCover;
  private SimpleDraweeView mItemCoverDraweeView;
  private TextView mItemTitle;

  private ViewGroup mItemViewCount;
  private TextView mItemViewCountText;

  private ViewGroup mItemLikeCount;
  private TextView mItemLikeCountText;

  private ViewGroup mItemCommentCount;
  private TextView mItemCommentCountText;

  /**
   * Uses the default row layout; the five-argument constructor accepts another layout, but every
   * field below is looked up by these ids, so that layout must carry them too.
   */
  public RenderSelfMyObjectItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
    this(fragment, adapter, inflater, parent, R.layout.zcool_render_myobject_item_holder);
  }

  public RenderSelfMyObjectItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutRes) {
    super(fragment, adapter, inflater, parent, layoutRes);

    mItemTime = findViewByID(R.id.item_time);
    mItemStatus = findViewByID(R.id.item_status);

    mItemCover = findViewByID(R.id.item_cover);
    // The drawee is searched inside the cover group rather than the whole row, so its id only has
    // to be found within that group; the count texts below are found the same way.
    mItemCoverDraweeView = ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);
    mItemTitle = findViewByID(R.id.item_title);

    mItemViewCount = findViewByID(R.id.item_view_count);
    mItemViewCountText = ViewUtil.findViewById(mItemViewCount, R.id.item_view_count_text);

    mItemLikeCount = findViewByID(R.id.item_like_count);
    mItemLikeCountText = ViewUtil.findViewById(mItemLikeCount, R.id.item_like_count_text);

    mItemCommentCount = findViewByID(R.id.item_comment_count);
    mItemCommentCountText = ViewUtil.findViewById(mItemCommentCount, R.id.item_comment_count_text);
  }

  @Override
  protected void onItemClick(@NonNull SelfViewHolderData data) {
    // Each guard logs and returns before any navigation, since startActivity needs an activity and
    // getActivity returns null once the fragment is no longer attached.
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

    // object type 3 is a work, 8 is an article
    if (item.objectType == 3) {
      activity.startActivity(WorkDetailActivity.startIntent(activity, item.objectId));
    } else if (item.objectType == 8) {
      activity.startActivity(ArticleDetailActivity.startIntent(activity, item.objectId));
    } else {
      // Any other type is only logged, so the tap has no visible effect.
      Timber.e("onItemClick fail of error object type %s", item.objectType);
    }
  }

  @Override
  public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull TrustedObjectItem item, int pos) {
    // Every view is rewritten on each bind because the holder is reused for other items, and a
    // skipped view would keep the previous item's value.
    mItemTime.setText(item.updateTime);
    DraweeViewHelper.setImageURI(mItemCoverDraweeView, item.cover, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
    // Link clicking is turned off so that links in the title do not get their own tap handling.
    mItemTitle.setLinksClickable(false);
    EmotionTextViewUtil.setWithAllFormatText(mItemTitle, item.title);
    // All three counters go through NumberUtil.formatShort, so they share one display format.
    mItemViewCountText.setText(NumberUtil.formatShort(item.viewCount));
    mItemLikeCountText.setText(NumberUtil.formatShort(item.likedCount));
    mItemCommentCountText.setText(NumberUtil.formatShort(item.commentCount));

    // TextUtils.isEmpty treats null and "" alike, so either result hides the label with GONE and
    // frees its space. The label is made VISIBLE again on the other branch because a reused holder
    // may have hidden it for an earlier item.
    String statusText = ObjectStatusIdUtil.getStatusText(item.statusId);
    if (TextUtils.isEmpty(statusText)) {
      mItemStatus.setVisibility(View.GONE);
    } else {
      mItemStatus.setText(statusText);
      mItemStatus.setVisibility(View.VISIBLE);
    }
  }
}
