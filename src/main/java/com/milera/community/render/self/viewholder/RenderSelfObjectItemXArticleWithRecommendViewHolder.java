/*
 * Renders an article entry as a list row that shows either its author or, when actionInfo is
 * present, the user who recommended it, above the cover, title and counts. The constructor looks
 * up every view once and routes avatar and name taps to onItemProfileClick. onItemObjectUpdate
 * refills those views on each bind, and onItemClick opens ArticleDetailActivity for the bound
 * objectId. The profile handler reads the holder's current itemObject, so the listeners set once
 * in the constructor follow the item after the holder is rebound.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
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
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfObjectItemXArticleWithRecommendViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    /**
     * View references resolved once in the constructor and reused on every bind; the avatar and
     * cover are ViewGroups that DraweeViewHelper loads images into.
     */
    private ViewGroup mItemCover;
    private TextView mItemTitle;
    private TextView mItemExtraMsg;
    /**
     * Second extra line is shown only for recommended items and carries the author credit; the
     * third extra line carries the counts.
     */
    private TextView mItemExtraMsg2;
    private TextView mItemExtraMsg3;
    private ViewGroup mItemAvatar;
    private TextView mItemName;
    private TextView mItemTime;

    /**
     * Uses the article-with-recommend layout; the five-argument form lets a caller supply another
     * layout that has the same view ids.
     */
    public RenderSelfObjectItemXArticleWithRecommendViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_object_item_x_article_with_recommend_holder);
    }

    public RenderSelfObjectItemXArticleWithRecommendViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutResId) {
        super(fragment, adapter, inflater, parent, layoutResId);

        mItemCover = findViewByID(R.id.item_cover);
        mItemTitle = findViewByID(R.id.item_title);
        mItemExtraMsg = findViewByID(R.id.item_extra_msg);
        mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
        mItemExtraMsg3 = findViewByID(R.id.item_extra_msg_3);
        mItemAvatar = findViewByID(R.id.item_avatar);
        mItemName = findViewByID(R.id.item_name);
        mItemTime = findViewByID(R.id.item_time);

        // Avatar and name share one handler, so both open the same profile.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemProfileClick();
            }
        });
        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemProfileClick();
            }
        });
    }

    /**
     * Each guard logs through Timber and returns without navigating, covering a detached fragment,
     * a missing activity, nothing bound yet and empty data.
     */
    private void onItemProfileClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedObjectItem item = itemObject.getData();
        if (item == null) {
            Timber.e("data is null");
            return;
        }
        // Picks the user the row displays: with actionInfo null it is the author (auth.id),
        // otherwise the recommending user (actionInfo.actionUser.id), which matches the avatar and
        // name chosen in onItemObjectUpdate.
        activity.startActivity(ProfileActivity.startIntent(activity, (item.actionInfo == null) ? (item.auth.id) : (item.actionInfo.actionUser.id)));
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        TrustedObjectItem item = itemObject.getData();
        if (item == null) {
            Timber.e("data is null");
            return;
        }
        // Reported only after every guard passes, so a click that cannot navigate is not reported.
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);//埋点代码
        activity.startActivity(ArticleDetailActivity.startIntent(activity, item.objectId));
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem item, int position) {
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);//埋点代码
        // With no actionInfo the time line reads "<updateTime>发布:" (published); otherwise it reads
        // "<actionTime>推荐了:" (recommended) and the second extra line credits the author as
        // "<auth.name> <updateTime>发布".
        if (item.actionInfo == null) {
            DraweeViewHelper.setImageURI(mItemAvatar, item.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
            mItemTime.setText(item.updateTime + "发布:");
            mItemName.setText(item.auth.name);
            // Holders are recycled, so the extra line is hidden here and made visible in the other
            // branch; otherwise a row last bound to a recommended item would keep the old credit.
            mItemExtraMsg2.setVisibility(View.GONE);
        } else {
            DraweeViewHelper.setImageURI(mItemAvatar, item.actionInfo.actionUser.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
            mItemTime.setText(item.actionInfo.actionTime + "推荐了:");
            mItemName.setText(item.actionInfo.actionUser.name);

            mItemExtraMsg2.setVisibility(View.VISIBLE);
            mItemExtraMsg2.setText(item.auth.name + " " + item.updateTime + "发布");
        }

        DraweeViewHelper.setImageURI(mItemCover, item.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        // Links in the title are made non-clickable before the formatted title text is applied.
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, item.title);
        // The fire span is appended after the formatted title; a null result means nothing is
        // appended.
        CharSequence span = FireSpanHelper.getFireSpan(item.fireSize, mItemTitle);
        if (span != null) {
            mItemTitle.append(span);
        }
        // Prefixes extraMsg with "文章 - " (article) to mark the entry type.
        mItemExtraMsg.setText("文章 - " + item.extraMsg);
        // Likes and comments go through NumberUtil.formatShort and are joined as "<likes> 推荐 ·
        // <comments> 评论".
        mItemExtraMsg3.setText(NumberUtil.formatShort(item.likedCount) + " 推荐 · " + NumberUtil.formatShort(item.commentCount) + " 评论");
    }
}
