/*
 * Toggles the current user's like on a life post row and updates the grouped list in place,
 * without reloading. doLike checks the holder's position, the render and the login session, then
 * picks like or unlike from the item's liked flag. The row after the like/comment row holds a
 * liker-avatar area, which exists only while the item has any likes. like and unlike therefore
 * insert or remove that row, or refresh both rows, and notify the adapter with ranges that match.
 */
package com.milera.community.v2.life.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.androidxx.AxxLog;
import com.milera.community.api.entity.User;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.fastrender.LifeListRenderLikeAvatarMoreArea;
import com.milera.community.v2.life.ui.fastrender.LifeListRenderLikeCommentMoreAction;

import java.util.ArrayList;
import java.util.List;

public class LifeListLikeActionHelper {

    private static final String TAG = "LifeListLikeActionHelper";

    public static void doLike(@Nullable LifeListRenderLikeCommentMoreAction.ViewHolder viewHolder, @Nullable LifeListRenderLikeCommentMoreAction render) {
        // A negative adapter position means the holder is not bound to a row, so no positions can
        // be computed.
        if (viewHolder == null || viewHolder.getAdapterPosition() < 0) {
            AxxLog.d(TAG + " view holder invalid");
            return;
        }

        if (render == null || render.lifeItem == null) {
            AxxLog.d(TAG + " render invalid");
            return;
        }

        SessionManager.Session session = SessionManager.getInstance().getSession();
        if (session == null) {
            AxxLog.d(TAG + " login session invalid");
            return;
        }

        // The flag is true when this user has already liked the item, so the tap removes the like.
        if (render.lifeItem.isReommendBoolean) {
            unlike(session.user, viewHolder, render);
        } else {
            like(session.user, viewHolder, render);
        }
    }

    /**
     * If likes already existed, the avatar row sits at position + 1 and both rows are refreshed.
     * Otherwise the avatar row is inserted right after this one, inside the same group. For
     * example, a row at adapter 7 that is index 3 of group 1 gets the avatar at group index 4,
     * adapter 8.
     */
    private static void like(@NonNull User user, @NonNull LifeListRenderLikeCommentMoreAction.ViewHolder viewHolder, @NonNull LifeListRenderLikeCommentMoreAction render) {
        render.startLikeActionSync();

        if (render.lifeItem.hasAnyRecommends()) {
            render.lifeItem.startRecommend(true, user);
            viewHolder.groupAdapter.notifyItemRangeChanged(viewHolder.getAdapterPosition(), 2);
        } else {
            int viewHolderPosition = viewHolder.getAdapterPosition();
            render.lifeItem.startRecommend(true, user);
            viewHolder.groupAdapter.notifyItemChanged(viewHolderPosition);

            if (render.lifeItem.hasAnyRecommends()) {
                int[] groupAndPosition = viewHolder.groupAdapter.getGroupAndPosition(viewHolderPosition);
                if (groupAndPosition != null) {
                    LifeListRenderLikeAvatarMoreArea renderLikeAvatarMoreArea = new LifeListRenderLikeAvatarMoreArea(render.lifeItem);
                    List<LifeListRenderLikeAvatarMoreArea> renders = new ArrayList<>();
                    renders.add(renderLikeAvatarMoreArea);
                    viewHolder.groupAdapter.insertGroupItems(groupAndPosition[0], groupAndPosition[1] + 1, renders);
                    viewHolder.groupAdapter.notifyItemRangeInserted(viewHolderPosition + 1, 1);
                }
            }
        }
    }

    /**
     * Records whether likes existed before the model change. If none existed, only a log is
     * written and the adapter is not notified. If some remain, both rows are refreshed. If none
     * remain, the avatar row at position + 1 is removed, and removeItem returns the position and
     * count for the removal notice.
     */
    private static void unlike(@NonNull User user, @NonNull LifeListRenderLikeCommentMoreAction.ViewHolder viewHolder, @NonNull LifeListRenderLikeCommentMoreAction render) {
        render.startUnlikeActionSync();

        boolean beforeHasAnyRecommend = render.lifeItem.hasAnyRecommends();
        render.lifeItem.startRecommend(false, user);

        if (!beforeHasAnyRecommend) {
            AxxLog.d(TAG + " unlike logic error. any recommend not found");
        } else if (render.lifeItem.hasAnyRecommends()) {
            viewHolder.groupAdapter.notifyItemRangeChanged(viewHolder.getAdapterPosition(), 2);
        } else {
            int viewHolderPosition = viewHolder.getAdapterPosition();
            viewHolder.groupAdapter.notifyItemChanged(viewHolderPosition);

            int[] positionAndSize = viewHolder.groupAdapter.removeItem(viewHolderPosition + 1);
            if (positionAndSize != null) {
                viewHolder.groupAdapter.notifyItemRangeRemoved(positionAndSize[0], positionAndSize[1]);
            }
        }
    }

}
