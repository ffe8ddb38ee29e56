/*
 * Turns a list of life items into a flat list of typed rows for a RecyclerView, and maps each
 * row's view type back to the holder that draws it. render walks the items in order, skips null
 * ones, and appends one row object per visible part of each item, so one item spans several
 * adapter positions. getFastRenderViewHolder is the reverse step: the constants below are the view
 * types stored in each row, and they must match its switch cases.
 */
package com.milera.community.v2.life.ui.fastrender;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.v2.api.entity.LifeItem;

import java.util.ArrayList;
import java.util.List;

public class LifeListFastRenderFactory {

    /**
     * Each value is set in one row class's constructor and handled by one case in
     * getFastRenderViewHolder. A row type with no matching case fails there with
     * IllegalArgumentException.
     */
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_AVATAR = 0;
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_TITLE = 1;
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_IMAGES = 3;
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_LIKE_COMMENT_MORE_ACTION = 4;
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_LIKE_AVATAR_MORE_AREA = 6;
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_COUNT = 7;
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_ITEM = 8;
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_MORE = 9;
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_DIVIDER_LARGE = 10;

    /**
     * A null or empty input yields an empty, non-null list.
     */
    public static List<LifeListRender> render(List<LifeItem> items) {
        List<LifeListRender> renders = new ArrayList<>();
        if (items != null) {
            int count = items.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    LifeItem item = items.get(i);
                    if (item != null) {
                        render(renders, items, items.get(i), i, count);
                    }
                }
            }
        }
        return renders;
    }

    /**
     * Appends one item's rows in display order: avatar; title if desc is non-empty; images if
     * imgeList has entries; the like/comment/more action bar; the like-avatar area if there are
     * recommends; then, if there are comments, the comment count and one row per comment; then the
     * comment-more row and a large divider. An item with desc, no images, no recommends and two
     * comments adds 8 rows.
     */
    private static void render(@NonNull List<LifeListRender> renders, @NonNull List<LifeItem> items, @NonNull LifeItem item, int pos, int size) {
        LifeListRenderAvatar avatar = new LifeListRenderAvatar(item);
        renders.add(avatar);

        if (!TextUtils.isEmpty(item.desc)) {
            LifeListRenderTitle title = new LifeListRenderTitle(item);
            renders.add(title);
        }

        if (item.imgeList != null && item.imgeList.size() > 0) {
            LifeListRenderImages images = new LifeListRenderImages(item);
            renders.add(images);
        }

        LifeListRenderLikeCommentMoreAction likeCommentMoreAction = new LifeListRenderLikeCommentMoreAction(item);
        renders.add(likeCommentMoreAction);

        if (item.hasAnyRecommends()) {
            LifeListRenderLikeAvatarMoreArea avatarMoreArea = new LifeListRenderLikeAvatarMoreArea(item);
            renders.add(avatarMoreArea);
        }

        if (item.hasAnyComment()) {
            LifeListRenderCommentCount commentCount = new LifeListRenderCommentCount(item);
            renders.add(commentCount);
        }

        if (item.hasAnyComment()) {
            for (LifeItem.CommentsEntity comment : item.comments) {
                LifeListRenderCommentItem commentItem = new LifeListRenderCommentItem(item, comment);
                renders.add(commentItem);
            }
        }

        // The comment-more row and the divider are added for every item, with or without comments,
        // so each item's rows always end with these two.
        LifeListRenderCommentMoreAction commentMoreAction = new LifeListRenderCommentMoreAction(item);
        renders.add(commentMoreAction);

        LifeListRenderDividerLarge dividerLarge = new LifeListRenderDividerLarge(item);
        renders.add(dividerLarge);
    }

    /**
     * Called with the adapter's view type. Each case builds the nested ViewHolder of the row class
     * that uses that type.
     */
    public static RecyclerViewGroupAdapter.RecyclerViewGroupHolder getFastRenderViewHolder(
            RecyclerViewGroupAdapter groupAdapter,
            LayoutInflater inflater,
            ViewGroup parent,
            int viewType) {
        switch (viewType) {
            case FAST_RENDER_TYPE_LIFE_ITEM_AVATAR :
                return new LifeListRenderAvatar.ViewHolder(groupAdapter, inflater, parent);
            case FAST_RENDER_TYPE_LIFE_ITEM_TITLE :
                return new LifeListRenderTitle.ViewHolder(groupAdapter, inflater, parent);
            case FAST_RENDER_TYPE_LIFE_ITEM_IMAGES :
                return new LifeListRenderImages.ViewHolder(groupAdapter, inflater, parent);
            case FAST_RENDER_TYPE_LIFE_ITEM_LIKE_COMMENT_MORE_ACTION :
                return new LifeListRenderLikeCommentMoreAction.ViewHolder(groupAdapter, inflater, parent);
            case FAST_RENDER_TYPE_LIFE_ITEM_LIKE_AVATAR_MORE_AREA :
                return new LifeListRenderLikeAvatarMoreArea.ViewHolder(groupAdapter, inflater, parent);
            case FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_COUNT :
                return new LifeListRenderCommentCount.ViewHolder(groupAdapter, inflater, parent);
            case FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_ITEM :
                return new LifeListRenderCommentItem.ViewHolder(groupAdapter, inflater, parent);
            case FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_MORE :
                return new LifeListRenderCommentMoreAction.ViewHolder(groupAdapter, inflater, parent);
            case FAST_RENDER_TYPE_LIFE_ITEM_DIVIDER_LARGE:
                return new LifeListRenderDividerLarge.ViewHolder(groupAdapter, inflater, parent);
            default :
                throw new IllegalArgumentException("unknown type " + viewType);
        }
    }
}
