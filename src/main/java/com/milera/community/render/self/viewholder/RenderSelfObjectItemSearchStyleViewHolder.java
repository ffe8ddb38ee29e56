/*
 * Binds a search-result card for a work or article and routes its taps, reporting binds and clicks
 * to the search event uploader. onItemObjectUpdate fills avatar, author name, time, cover, title
 * with an optional fire marker and two info lines from a TrustedObjectItem. A card tap opens work
 * or article detail by objectType, and avatar or name taps open the author's profile via
 * onItemProfileClick using the currently bound itemObject. Each navigation path needs a non-null
 * fragment and activity and otherwise logs and returns.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.search.SearchEventUploader;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfObjectItemSearchStyleViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    /**
     * Looked up once per holder, after the super constructor returns, and reused for every row
     * this holder shows.
     */
    private ViewGroup mItemCover = findViewByID(R.id.item_cover);
    private TextView mItemTitle = findViewByID(R.id.item_title);
    private TextView mItemExtraMsg = findViewByID(R.id.item_extra_msg);
    private TextView mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
    private ViewGroup mItemAvatar = findViewByID(R.id.item_avatar);
    private TextView mItemName = findViewByID(R.id.item_name);
    private TextView mItemTime = findViewByID(R.id.item_time);

    public RenderSelfObjectItemSearchStyleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                     LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_object_item_search_style_holder);

        // Avatar and name both open the profile; the analytics call runs first, so the tap is
        // counted even if navigation then stops at a guard.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemProfileClick();
            }
        });

        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemProfileClick();
            }
        });
    }

    /**
     * Uses itemObject as bound at tap time, not at construction, so a recycled holder opens the
     * profile of the row it currently shows; a null fragment, activity, item or data logs and
     * stops.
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

        TrustedObjectItem data = (TrustedObjectItem) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        activity.startActivity(ProfileActivity.startIntent(activity, data.auth.id));
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData item) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // Once this last guard passes, the search click is reported before branching, so unknown
        // types are still counted.
        TrustedObjectItem data = (TrustedObjectItem) item.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        //搜索结果点击事件上传
        SearchEventUploader.HolderSearchEventWrapper.onHolderClick(this);

        // 3: work, 8: article
        if (data.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, data.objectId));
        } else if (data.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, data.objectId));
        } else {
            // Unknown objectType values are logged with their value and no screen opens.
            Timber.e("onItemClick fail of error object type %s", data.objectType);
        }
    }

    /**
     * Reports each bind to the search uploader first, then sets every view, so a reused holder
     * shows none of the previous row's content.
     */
    @Override
    public void onItemObjectUpdate(
            @NonNull SelfViewHolderData item,
            @NonNull TrustedObjectItem data, int position) {
        //搜索结果onHolderUpdate事件上传
        SearchEventUploader.HolderSearchEventWrapper.onHolderUpdate(this);

        // Avatar and cover both load thumbnails at the shared avatar and cover sizes.
        DraweeViewHelper.setImageURI(mItemAvatar, data.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);

        mItemTime.setText(data.updateTime);
        mItemName.setText(data.auth.name);

        DraweeViewHelper.setImageURI(mItemCover, data.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);

        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, data.title);
        // Appended after the title is set because the format call replaces the text; when
        // getFireSpan returns null the title ends with no marker.
        CharSequence fireSpan = FireSpanHelper.getFireSpan(data.fireSize, mItemTitle);
        if (fireSpan != null) {
            mItemTitle.append(fireSpan);
        }

        // Type 8 gets the article label prefix, e.g. extraMsg "UI" becomes "文章 - UI".
        if (data.objectType == 8) {
            mItemExtraMsg.setText("文章" + " - " + data.extraMsg);
        } else {
            mItemExtraMsg.setText(data.extraMsg);
        }
        // Formatted as "<short likes> 推荐 · <short comments> 评论", with formatShort applied to both
        // counts.
        mItemExtraMsg2.setText(NumberUtil.formatShort(data.likedCount) + " 推荐" + " · " + NumberUtil.formatShort(data.commentCount) + " 评论");
    }
}
