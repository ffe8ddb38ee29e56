/*
 * Binds a TrustedObjectItem to an article row: cover thumbnail, a title with an optional appended
 * span, a labelled extra message, a line of recommend and comment counts, and an optional status
 * label. Each bind and each tap is first reported to
 * GuessUlikeEventUploader.HolderGuessUlikeEventWrapper with this holder, and only then does the
 * holder do its own work. A tap that passes the fragment, activity and item checks opens the
 * article detail screen for the item's objectId, without looking at objectType.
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
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.community.util.ObjectStatusIdUtil;

import timber.log.Timber;

public class RenderSelfMyObjectItemXArticleViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {
  private ViewGroup mItemCover;
  private TextView mItemTitle;
  private TextView mItemExtraMsg;
  private TextView mItemExtraMsg2;

  private TextView mItemStatus;

  /**
   * Defaults to the article row layout; a custom layout must provide the same ids looked up below.
   */
  public RenderSelfMyObjectItemXArticleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
    this(fragment, adapter, inflater, parent, R.layout.zcool_render_myobject_item_x_article_holder);
  }

  public RenderSelfMyObjectItemXArticleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutRes) {
    super(fragment, adapter, inflater, parent, layoutRes);

    mItemCover = findViewByID(R.id.item_cover);
    mItemTitle = findViewByID(R.id.item_title);
    mItemExtraMsg = findViewByID(R.id.item_extra_msg);
    mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
    mItemStatus = findViewByID(R.id.item_status);
  }

  @Override
  protected void onItemClick(@NonNull SelfViewHolderData data) {
    // Same guard chain as the other object holders: a missing fragment, activity or item logs and
    // returns.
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

    // Reported only after all three guards pass, so a tap that cannot navigate sends no click
    // event.
    GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);

    // Every item bound here is opened as an article, whatever its objectType.
    activity.startActivity(ArticleDetailActivity.startIntent(activity, item.objectId));
  }

  @Override
  public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull TrustedObjectItem item, int pos) {
    // Reported before any view is filled, on every bind including rebinds of a reused holder.
    GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);

    // Uses coverThumb rather than cover, requested at the standard cover width and height.
    DraweeViewHelper.setImageURI(mItemCover, item.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
    mItemTitle.setLinksClickable(false);
    EmotionTextViewUtil.setWithAllFormatText(mItemTitle, item.title);

    // The span is appended after the formatted title has been set, because setting the title
    // afterwards would drop it; when getFireSpan returns null the title stays as formatted.
    CharSequence fireSpan = FireSpanHelper.getFireSpan(item.fireSize, mItemTitle);
    if (fireSpan != null) {
      mItemTitle.append(fireSpan);
    }

    // A fixed article label is placed before extraMsg, whereas the work row shows extraMsg on its
    // own.
    mItemExtraMsg.setText("文章 - " + item.extraMsg);
    // Both counts are formatted with NumberUtil.formatShort and joined with fixed labels into one
    // line.
    mItemExtraMsg2.setText(NumberUtil.formatShort(item.likedCount) + " 推荐 · " + NumberUtil.formatShort(item.commentCount) + " 评论");

    // An empty or null status text hides the label; otherwise it is set and shown again, since a
    // reused holder may have hidden it.
    String statusText = ObjectStatusIdUtil.getStatusText(item.statusId);
    if (TextUtils.isEmpty(statusText)) {
      mItemStatus.setVisibility(View.GONE);
    } else {
      mItemStatus.setText(statusText);
      mItemStatus.setVisibility(View.VISIBLE);
    }
  }
}
