/*
 * Turns one LifeItem into an ordered list of row renders for the life detail list, and maps each
 * row's view type back to the holder class that draws it. render decides which rows exist and in
 * what order. The adapter reads getItemViewType from each render and passes it to
 * getFastRenderViewHolder, which picks the matching holder. The constants below are the only link
 * between the two sides.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.v2.api.entity.LifeItem;

import java.util.ArrayList;
import java.util.List;

public class LifeDetailFastRenderFactory {
    /**
     * Each render subclass passes one of these values to its super constructor, and
     * getFastRenderViewHolder switches on the same values. A new row kind needs an entry in both
     * places, or creating its holder throws.
     */
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_AVATAR = 0;//头像
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_TITLE = 1;//内容
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_IMAGES = 3;//图片
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_LIKE_COMMENT_ACTION = 4;//赞评分享按钮
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_LIKE_AVATAR_MORE_AREA = 6;//点赞用户头像
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_COUNT = 7;//评论数目
    public static final int FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_ITEM = 8;//每条评论

    /**
     * Never returns null: a null item yields an empty list, so callers can bind the result
     * directly.
     */
    public static List<LifeDetailRender> render(LifeItem lifeItem) {
        List<LifeDetailRender> renders = new ArrayList<>();
        if (lifeItem != null) {
            render(renders, lifeItem);
        }
        return renders;
    }

    /**
     * Appends rows top to bottom in a fixed order. Example: desc "hi", an empty image list, no
     * recommends and two comments give avatar, title, action, comment count, comment, comment,
     * which is six rows.
     */
    private static void render(@NonNull List<LifeDetailRender> renders, @NonNull LifeItem lifeItem) {
        //头像
        LifeDetailRenderAvatar renderAvatar = new LifeDetailRenderAvatar(lifeItem);
        renders.add(renderAvatar);
        //描述
        if (!TextUtils.isEmpty(lifeItem.desc)) {
            LifeDetailRenderTitle renderTitle = new LifeDetailRenderTitle(lifeItem);
            renders.add(renderTitle);
        }
        //图片
        if (lifeItem.imgeList != null && lifeItem.imgeList.size() > 0) {
            LifeDetailRenderImages renderImages = new LifeDetailRenderImages(lifeItem);
            renders.add(renderImages);
        }
        //赞评数
        LifeDetailRenderLikeCommentAction renderAction = new LifeDetailRenderLikeCommentAction(lifeItem);
        renders.add(renderAction);
        //点赞用户头像
        if (lifeItem.hasAnyRecommends()) {
            LifeDetailRenderLikeAvatarMoreArea renderLikeAvatarMoreArea = new LifeDetailRenderLikeAvatarMoreArea(lifeItem);
            renders.add(renderLikeAvatarMoreArea);
        }
        //评论数
        if (lifeItem.hasAnyComment()) {
            LifeDetailRenderCommentCount renderCommentCount = new LifeDetailRenderCommentCount(lifeItem);
            renders.add(renderCommentCount);
        }
        //评论列表
        if (lifeItem.hasAnyComment()) {
            for (LifeItem.CommentsEntity comment : lifeItem.comments) {
                // Each row holds both the parent item and its own comment, so an item with n
                // comments adds n rows here.
                LifeDetailRenderCommentItem renderCommentItem = new LifeDetailRenderCommentItem(lifeItem, comment);
                renders.add(renderCommentItem);
            }
        }
    }

    /**
     * Builds a new holder for a view type coming from the adapter. The type must be one of the
     * constants above, because any other value throws.
     */
    public static RecyclerViewGroupAdapter.RecyclerViewGroupHolder getFastRenderViewHolder(RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int type) {
        switch (type) {
            case FAST_RENDER_TYPE_LIFE_ITEM_AVATAR: {
                return new LifeDetailRenderAvatar.ViewHolder(adapter, inflater, parent);
            }
            case FAST_RENDER_TYPE_LIFE_ITEM_TITLE: {
                return new LifeDetailRenderTitle.ViewHolder(adapter, inflater, parent);
            }
            case FAST_RENDER_TYPE_LIFE_ITEM_IMAGES: {
                return new LifeDetailRenderImages.ViewHolder(adapter, inflater, parent);
            }
            case FAST_RENDER_TYPE_LIFE_ITEM_LIKE_COMMENT_ACTION: {
                return new LifeDetailRenderLikeCommentAction.ViewHolder(adapter, inflater, parent);
            }
            case FAST_RENDER_TYPE_LIFE_ITEM_LIKE_AVATAR_MORE_AREA: {
                return new LifeDetailRenderLikeAvatarMoreArea.ViewHolder(adapter, inflater, parent);
            }
            case FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_COUNT: {
                return new LifeDetailRenderCommentCount.ViewHolder(adapter, inflater, parent);
            }
            case FAST_RENDER_TYPE_LIFE_ITEM_COMMENT_ITEM: {
                return new LifeDetailRenderCommentItem.ViewHolder(adapter, inflater, parent);
            }
            default: {
                // Reached for any type render never produces, such as 2 or 5, which have no
                // constant here.
                throw new IllegalArgumentException("unknown type " + type);
            }
        }
    }
}
