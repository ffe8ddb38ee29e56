/*
 * Renders one TrustedTopListItem as a large-cover ranking entry with its index, score, title,
 * category, author and time. Views are resolved once in the constructor and onItemObjectUpdate
 * fills them on each bind. A row click opens a work or article detail screen by objectType, and
 * avatar or name clicks open the author's profile through onProfileClick, which reads the holder's
 * current itemObject. All navigation first checks that the fragment and its activity exist,
 * logging and returning otherwise.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedTopListItem;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

/**
 * 热榜大图
 */
public class RenderSelfTopListItemLargeHolder extends RenderSelfViewHolder<TrustedTopListItem> {
    private final ViewGroup mItemCover;
    private final DraweeView mItemCoverDraweeView;
    private final TextView mItemIndex;
    private final TextView mItemScore;
    private final TextView mItemTitle;
    private final TextView mItemCategory;
    private final ViewGroup mItemAvatar;
    private final DraweeView mItemAvatarDraweeView;
    private final TextView mItemTime;
    private final TextView mItemName;

    public RenderSelfTopListItemLargeHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, @Nullable ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_self_top_list_item_large_holder);
    }

    /**
     * Any layout passed here must provide every id looked up below, with a simple_drawee_view
     * inside both the cover and the avatar containers.
     */
    public RenderSelfTopListItemLargeHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, @Nullable ViewGroup parent, @LayoutRes int layoutRes) {
        super(fragment, adapter, inflater, parent, layoutRes);

        mItemCover = findViewByID(R.id.item_cover);
        // Looked up inside the cover container because the avatar container holds a child with the
        // same id.
        mItemCoverDraweeView = ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);
        mItemIndex = findViewByID(R.id.item_index);
        mItemScore = findViewByID(R.id.item_score);
        mItemTitle = findViewByID(R.id.item_title);
        mItemCategory = findViewByID(R.id.item_category);
        mItemAvatar = findViewByID(R.id.item_avatar);
        mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemTime = findViewByID(R.id.item_time);
        mItemName = findViewByID(R.id.item_name);

        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is set once and carries no item; onProfileClick picks up the bound
                // item at click time.
                onProfileClick();
            }
        });

        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onProfileClick();
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemData, @NonNull TrustedTopListItem object, int indexOfAdapter) {
        DraweeViewHelper.setImageURI(mItemCoverDraweeView, object.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        // Index and score are turned into plain text, e.g. index 4 and score 9870 show as 4 and
        // 9870.
        mItemIndex.setText(String.valueOf(object.index));
        mItemScore.setText(String.valueOf(object.score));
        mItemTitle.setText(object.title);
        mItemCategory.setText(object.category);
        // auth is dereferenced with no null check, so every item bound here needs an author.
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, object.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(object.auth.name);
        mItemTime.setText(object.time);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemData) {
        // The guards run fragment, then activity, then item, so a detached fragment returns before
        // any data is read.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (itemData == null) {
            Timber.e("item object is null");
            return;
        }

        TrustedTopListItem data = (TrustedTopListItem) itemData.getData();
        // objectType picks the screen: 3 opens WorkDetailActivity and 8 opens
        // ArticleDetailActivity, both with objectId; other values are logged and nothing opens.
        switch (data.objectType) {
            case 3:
                activity.startActivity(WorkDetailActivity.startIntent(activity, data.objectId));
                break;
            case 8:
                activity.startActivity(ArticleDetailActivity.startIntent(activity, data.objectId));
                break;
            default:
                Timber.e("unknown object type %s", data.objectType);
                break;
        }
    }

    private void onProfileClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // Copied to a local so the null check and the cast below see the same reference.
        SelfViewHolderData itemObject = this.itemObject;
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }

        // The profile is keyed by the author's id, not by the list item's objectId.
        activity.startActivity(ProfileActivity.startIntent(activity, ((TrustedTopListItem) itemObject.getData()).auth.id));
    }
}
