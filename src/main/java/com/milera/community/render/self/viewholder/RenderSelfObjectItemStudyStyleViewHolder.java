/*
 * Binds a study-style card for a TrustedObjectItem: author avatar and name, a small cover, title,
 * a separate fire marker, extra text and view, like and comment counts. onItemObjectUpdate reports
 * each bind to the search event uploader and refreshes these views. Avatar and name taps read the
 * currently bound itemObject and pass it to the overridable onItemProfileClick, which opens the
 * author's profile; a card tap reports a search click and opens work or article detail by
 * objectType. Both paths need a non-null fragment and activity.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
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

public class RenderSelfObjectItemStudyStyleViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    /**
     * Containers are declared before the views found inside them because field initializers run
     * top to bottom; reordering would hand a null parent to ViewUtil.findViewById.
     */
    private ViewGroup mItemAvatar = findViewByID(R.id.item_avatar);
    private SimpleDraweeView mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
    private TextView mItemName = findViewByID(R.id.item_name);

    private ViewGroup mItemCover = findViewByID(R.id.item_cover);
    /**
     * The search is scoped to the cover container, so this finds a different simple_drawee_view
     * from the avatar's.
     */
    private SimpleDraweeView mItemCoverDraweeView = ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);

    private TextView mItemTitle = findViewByID(R.id.item_title);
    private TextView mItemFireText = findViewByID(R.id.item_fire_text);
    private TextView mExtraMsg = findViewByID(R.id.item_extra_msg);

    /**
     * Each count sits in a container with its own text child; only the text child is written on
     * bind.
     */
    private ViewGroup mItemViewCount = findViewByID(R.id.item_view_count);
    private TextView mItemViewCountText = ViewUtil.findViewById(mItemViewCount, R.id.item_view_count_text);

    private ViewGroup mItemLikeCount = findViewByID(R.id.item_like_count);
    private TextView mItemLikeCountText = ViewUtil.findViewById(mItemLikeCount, R.id.item_like_count_text);

    private ViewGroup mItemCommentCount = findViewByID(R.id.item_comment_count);
    private TextView mItemCommentCountText = ViewUtil.findViewById(mItemCommentCount, R.id.item_comment_count_text);

    public RenderSelfObjectItemStudyStyleViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                    LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_object_item_study_style_holder);

        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Copies itemObject once so the null check and the call see the same item; a null
                // only prints a stack trace and returns, nothing is thrown.
                SelfViewHolderData item = itemObject;
                if (item == null) {
                    new IllegalAccessError("item object is null on avatar click").printStackTrace();
                    return;
                }
                onItemProfileClick(item);

            }
        });

        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelfViewHolderData item = itemObject;
                if (item == null) {
                    new IllegalAccessError("item object is null on name click").printStackTrace();
                    return;
                }
                onItemProfileClick(item);

            }
        });
    }

    /**
     * 个人主页入口
     */
    protected void onItemProfileClick(@NonNull SelfViewHolderData item) {
        // Overridable profile entry that takes the item from the click handlers, which have
        // already checked it, and itself checks only fragment and activity.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // The cast relies on the bound payload being a TrustedObjectItem, the type argument this
        // holder declares.
        TrustedObjectItem data = (TrustedObjectItem) item.getData();
        //个人主页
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
        //搜索结果点击事件上传
        SearchEventUploader.HolderSearchEventWrapper.onHolderClick(this);
        // The search click is reported before the payload is read, so it fires for any tap that
        // gets past the fragment and activity checks.
        TrustedObjectItem data = (TrustedObjectItem) item.getData();
        // 3: work, 8: article
        if (data.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, data.objectId));
        } else if (data.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, data.objectId));
        } else {
            // Other types only log; no screen opens.
            Timber.e("onItemClick fail of error object type %s", data.objectType);
        }
    }

    /**
     * Each bind reports to the search uploader, then refreshes every text and image view of the
     * card.
     */
    @Override
    public void onItemObjectUpdate(
            @NonNull SelfViewHolderData item,
            @NonNull TrustedObjectItem data, int position) {
        //搜索结果onHolderUpdate事件上传
        SearchEventUploader.HolderSearchEventWrapper.onHolderUpdate(this);
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(data.auth.name);
        // Loads the full cover URL at the small cover size, not coverThumb.
        DraweeViewHelper.setImageURI(mItemCoverDraweeView, data.cover, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, data.title);
        // The fire marker goes to its own TextView rather than being appended to the title; a null
        // span from getFireSpan leaves that view empty.
        mItemFireText.setText(FireSpanHelper.getFireSpan(data.fireSize, mItemFireText));
        // Asks for a fresh layout of the title after its text and the neighbouring fire text have
        // changed.
        mItemTitle.requestLayout();
        mExtraMsg.setText(data.extraMsg);
        // All three counts go through formatShort, so they share one short number format.
        mItemViewCountText.setText(NumberUtil.formatShort(data.viewCount));
        mItemLikeCountText.setText(NumberUtil.formatShort(data.likedCount));
        mItemCommentCountText.setText(NumberUtil.formatShort(data.commentCount));
    }
}
