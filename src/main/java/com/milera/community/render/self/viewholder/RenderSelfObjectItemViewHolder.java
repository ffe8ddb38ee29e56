/*
 * Binds a TrustedObjectItem into a list row that shows the author's avatar and name, the update
 * time, a cover, a title, a fire span, a mark toggle and the view, like and comment counts, and
 * routes taps on that row. A tap on the avatar or name opens the author's profile. A tap on the
 * row opens a work or article detail, chosen by objectType. A tap on the mark icon starts
 * MarkHelper unless SessionFilter.filter returns true. onItemObjectUpdate draws the row and
 * reports the bind to GuessUlikeEventUploader, which is also told of row clicks. Mark outcomes
 * come back through onMarkResult, which updates both the icon and the item's markTo so that a
 * later rebind shows the same state.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.lang.SessionFilter;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.module.ext.mark.MarkHelper;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

/**
 * Implements OnMarkResultCallback so that an outcome for the item still on screen can be applied
 * directly. MarkHelper itself is handed a wrapping callback built in onItemMarkClick.
 */
public class RenderSelfObjectItemViewHolder extends RenderSelfViewHolder<TrustedObjectItem> implements MarkHelper.OnMarkResultCallback {

    /** MarkHelper and MarkDialog hold the callback weakly, so the holder keeps the latest one. */
    private MarkHelper.OnMarkResultCallback mMarkResultCallback;

    /**
     * Uses the default object-item layout. The five-argument form lets another layout reuse this
     * binding, provided that layout has the IDs looked up in the field initializers.
     */
    public RenderSelfObjectItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_object_item_holder);
    }
    public RenderSelfObjectItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutID) {
        super(fragment, adapter, inflater, parent, layoutID);
        // The view fields declared below get their values from their initializers right after
        // super returns and before this body runs. So mItemAvatar, mItemName and mItemMark are
        // already looked up when these listeners are attached.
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
        ViewUtil.onClick(mItemMark, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemMarkClick();
            }
        });
    }

    /**
     * Avatar and cover are containers, and the drawee that receives each image is their child with
     * the id simple_drawee_view.
     */
    private ViewGroup mItemAvatar = findViewByID(R.id.item_avatar);
    private SimpleDraweeView mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);

    private TextView mItemTime = findViewByID(R.id.item_time);
    private TextView mItemName = findViewByID(R.id.item_name);

    private ViewGroup mItemCover = findViewByID(R.id.item_cover);
    private SimpleDraweeView mItemCoverDraweeView = ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);

    private ImageView mItemMark = findViewByID(R.id.item_mark);
    private TextView mItemTitle = findViewByID(R.id.item_title);

    private TextView mItemFireText = findViewByID(R.id.item_fire_text);

    private ViewGroup mItemViewCount = findViewByID(R.id.item_view_count);
    private TextView mItemViewCountText = ViewUtil.findViewById(mItemViewCount, R.id.item_view_count_text);

    private ViewGroup mItemLikeCount = findViewByID(R.id.item_like_count);
    private TextView mItemLikeCountText = ViewUtil.findViewById(mItemLikeCount, R.id.item_like_count_text);

    private ViewGroup mItemCommentCount = findViewByID(R.id.item_comment_count);
    private TextView mItemCommentCountText = ViewUtil.findViewById(mItemCommentCount, R.id.item_comment_count_text);

    /**
     * Each guard logs and returns. A tap that arrives after the fragment has lost its activity, or
     * before any item is bound, therefore opens nothing.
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

    private void onItemMarkClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }

        final TrustedObjectItem data = (TrustedObjectItem) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // When SessionFilter.filter returns true the mark flow stops here, before any callback is
        // created or MarkHelper is started.
        if (SessionFilter.filter(fragment)) {
            return;
        }

        // The outcome reaches this holder's onMarkResult only while it still shows the marked item;
        // otherwise only that item's data is updated.
        mMarkResultCallback = new MarkHelper.OnMarkResultCallback() {
            @Override
            public void onMarkResult(boolean markTo) {
                // This is an identity check, so the captured data object itself must still be the
                // one bound. For example, mark item A, scroll until the holder is rebound to B,
                // and then let the result arrive: only A.markTo changes and B's icon is left
                // alone.
                if (itemObject != null && itemObject.getData() == data) {
                    RenderSelfObjectItemViewHolder.this.onMarkResult(markTo);
                } else {
                    data.markTo = markTo;
                }
            }
        };
        // Each click replaces the stored callback, so the field keeps only the latest pending mark
        // reachable.
        MarkHelper.start(activity, data.objectId, data.objectType, mMarkResultCallback);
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

        TrustedObjectItem data = (TrustedObjectItem) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // The click is reported before the type branch, so it is counted even when the type opens
        // no screen.
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);
        // 3 opens a work detail, 8 an article detail
        if (data.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, data.objectId));
        } else if (data.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, data.objectId));
        } else {
            // Any other type is only logged, and no screen opens.
            Timber.e("onItemClick fail of error object type %s", data.objectType);
        }
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem data, int position) {
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);

        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.auth.avatarThumb,
                ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemTime.setText(data.updateTime);
        mItemName.setText(data.auth.name);
        DraweeViewHelper.setImageURI(mItemCoverDraweeView, data.coverThumb,
                ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        mItemMark.setSelected(data.markTo);
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, data.title);
        // Unlike the article and active rows, the fire span goes into its own TextView instead of
        // being appended to the title.
        mItemFireText.setText(FireSpanHelper.getFireSpan(data.fireSize, mItemFireText));
        mItemTitle.requestLayout();

        mItemViewCountText.setText(NumberUtil.formatShort(data.viewCount));
        mItemLikeCountText.setText(NumberUtil.formatShort(data.likedCount));
        mItemCommentCountText.setText(NumberUtil.formatShort(data.commentCount));
    }

    @Override
    public void onMarkResult(boolean markTo) {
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

        // The icon is updated before the data check, so it shows markTo even if the bound item has
        // no data. After that, markTo is saved on the data so that a rebind keeps it.
        mItemMark.setSelected(markTo);

        TrustedObjectItem data = (TrustedObjectItem) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        data.markTo = markTo;
    }

}
