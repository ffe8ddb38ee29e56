/*
 * Renders one TrustedTopListItem as a small-cover ranking entry, with ButterKnife binding its
 * views in the constructor. Each bind fills cover, score, index, title, category, author and time,
 * and picks between a text index and one of three rank images from the item's extra data. Row
 * clicks open a work or article detail screen by objectType; avatar and name clicks open the
 * author's profile through onProfileClick, which reads the current itemObject. Navigation checks
 * for the fragment and its activity first and logs otherwise.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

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
 * 热榜小图
 */
public class RenderSelfTopListItemNormalHolder extends RenderSelfViewHolder<TrustedTopListItem> {
    /**
     * Fields are left non-private because ButterKnife's generated binder assigns them directly;
     * they stay null until the bind call in the constructor.
     */
    @BindView(R.id.item_cover)
    View mItemCover;

    @BindView(R.id.item_score)
    TextView mItemScore;

    @BindView(R.id.item_index)
    TextView mItemIndex;

    @BindView(R.id.item_index_image)
    ImageView mItemIndexImage;

    @BindView(R.id.item_title)
    TextView mItemTitle;

    @BindView(R.id.item_category)
    TextView mItemCategory;

    @BindView(R.id.item_avatar)
    View mItemAvatar;

    @BindView(R.id.item_name)
    TextView mItemName;

    @BindView(R.id.item_time)
    TextView mItemTime;


    public RenderSelfTopListItemNormalHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, @Nullable ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_self_top_list_item_normal_holder);
    }

    public RenderSelfTopListItemNormalHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, @Nullable ViewGroup parent, @LayoutRes int layoutRes) {
        super(fragment, adapter, inflater, parent, layoutRes);
        // Must follow super, which supplies itemView, and must come before the click wiring below,
        // which needs the bound fields.
        ButterKnife.bind(this, itemView);

        // Both listeners carry no item; onProfileClick reads the bound one at click time.
        ViewUtil.onClick(mItemAvatar, v -> RenderSelfTopListItemNormalHolder.this.onProfileClick());
        ViewUtil.onClick(mItemName, v -> RenderSelfTopListItemNormalHolder.this.onProfileClick());
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemData, @NonNull TrustedTopListItem object, int indexOfAdapter) {
        DraweeViewHelper.setImageURI(
                mItemCover,
                object.coverThumb,
                ImageSize.COVER_SMALL_WIDTH,
                ImageSize.COVER_SMALL_HEIGHT
        );
        mItemScore.setText(String.valueOf(object.score));

        mItemIndex.setText(String.valueOf(object.index));

        // The rank image is chosen from the extra keyed extra_object_1, not from object.index.
        // Only the String values 0, 1 and 2 match, mapping to the first, second and third rank
        // drawables; anything else, including null or a non-String such as Integer 0, shows the
        // numeric text. Example: extra "1" hides the text and shows the second rank image.
        Object rankIndexObj = itemData.getExtraData("extra_object_1");
        if ("0".equals(rankIndexObj)) {
            mItemIndex.setVisibility(View.GONE);
            mItemIndexImage.setVisibility(View.VISIBLE);
            mItemIndexImage.setImageResource(R.drawable.zcool_ic_toplist_index_1);
        } else if ("1".equals(rankIndexObj)) {
            mItemIndex.setVisibility(View.GONE);
            mItemIndexImage.setVisibility(View.VISIBLE);
            mItemIndexImage.setImageResource(R.drawable.zcool_ic_toplist_index_2);
        } else if ("2".equals(rankIndexObj)) {
            mItemIndex.setVisibility(View.GONE);
            mItemIndexImage.setVisibility(View.VISIBLE);
            mItemIndexImage.setImageResource(R.drawable.zcool_ic_toplist_index_3);
        } else {
            // Every branch sets both visibilities so a holder that showed a rank image on an
            // earlier bind goes back to the text.
            mItemIndex.setVisibility(View.VISIBLE);
            mItemIndexImage.setVisibility(View.GONE);
        }

        mItemTitle.setText(object.title);
        mItemCategory.setText(object.category);
        // auth is dereferenced without a check, so every bound item needs an author.
        DraweeViewHelper.setImageURI(
                mItemAvatar,
                object.auth.avatarThumb,
                ImageSize.AVATAR_WIDTH,
                ImageSize.AVATAR_HEIGHT
        );
        mItemName.setText(object.auth.name);
        mItemTime.setText(object.time);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemData) {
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
        // 3 opens WorkDetailActivity and 8 opens ArticleDetailActivity, both with objectId; any
        // other type is only logged.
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

        // Taken into a local so the check and the cast below use one reference; the profile opens
        // for the author's id.
        SelfViewHolderData itemObject = this.itemObject;
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }

        activity.startActivity(ProfileActivity.startIntent(activity, ((TrustedTopListItem) itemObject.getData()).auth.id));
    }
}
