/*
 * Switches the like state of a life item from its like/comment action row and keeps the
 * neighbouring avatar row in step. doLike checks the view holder position, the render and the
 * login session, then chooses unlike or like from isReommendBoolean. Both paths update the model
 * through startRecommend. They then either refresh the action row together with the avatar row
 * after it, insert that avatar row when the first like appears, or remove it when the last like
 * goes.
 */
package com.milera.community.v2.lifeprofile.detail.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.androidxx.AxxLog;
import com.milera.community.api.entity.User;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailRenderLikeAvatarMoreArea;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailRenderLikeCommentAction;

import java.util.ArrayList;
import java.util.List;

public class LifeDetailLikeActionHelper {
	
	private static final String TAG = "LifeDetailLikeActionHelper";
	
	public static void doLike(@Nullable LifeDetailRenderLikeCommentAction.ViewHolder viewHolder, @Nullable LifeDetailRenderLikeCommentAction render){
		// A negative adapter position means the holder is not bound to a row, so no neighbour can
		// be located.
		if(viewHolder == null || viewHolder.getAdapterPosition() < 0){
			AxxLog.d(TAG + " view holder invalid");
			return;
		}
		if(render == null || render.lifeItem == null){
			AxxLog.d(TAG + " render invalid");
			return;
		}
		SessionManager.Session session = SessionManager.getInstance().getSession();
        if(session == null){
        	AxxLog.d(TAG + " login session invalid");
            return;
        }
        if(render.lifeItem.isReommendBoolean){
        	unlike(session.user, viewHolder, render);
        }else {
        	like(session.user, viewHolder, render);
        }
	}

	/**
	 * If likes already existed, it refreshes the action row and the avatar row after it. Otherwise
	 * it adds the avatar row once the first like exists.
	 */
	private static void like(@NonNull User author, @NonNull LifeDetailRenderLikeCommentAction.ViewHolder viewHolder, @NonNull LifeDetailRenderLikeCommentAction render){
        render.startLikeActionSync();
        if (render.lifeItem.hasAnyRecommends()) {
            render.lifeItem.startRecommend(true, author);
            int position = viewHolder.getAdapterPosition();
            Object object = viewHolder.groupAdapter.getItem(position + 1);
            if (object instanceof LifeDetailRenderLikeAvatarMoreArea) {
                ((LifeDetailRenderLikeAvatarMoreArea) object).update();
                // Covers the action row and the avatar row after it; when that row is missing only
                // the action row is refreshed.
                viewHolder.groupAdapter.notifyItemRangeChanged(position, 2);
            } else {
                AxxLog.d(TAG + " LifeDetailRenderLikeAvatarMoreArea update fail(not found) after like");
                viewHolder.groupAdapter.notifyItemRangeChanged(position, 1);
            }
        } else {
            int position = viewHolder.getAdapterPosition();
            render.lifeItem.startRecommend(true, author);
            viewHolder.groupAdapter.notifyItemChanged(position);
            if (render.lifeItem.hasAnyRecommends()) {
                // Converts the flat position into a group and a position within it. For example,
                // an action row at group 1, position 4 gets the new area inserted at group 1,
                // position 5, which is flat position + 1.
                int[] rawIndex = viewHolder.groupAdapter.getGroupAndPosition(position);
                if (rawIndex != null) {
                    LifeDetailRenderLikeAvatarMoreArea more = new LifeDetailRenderLikeAvatarMoreArea(render.lifeItem);
                    List<LifeDetailRenderLikeAvatarMoreArea> renders = new ArrayList<>();
                    renders.add(more);
                    viewHolder.groupAdapter.insertGroupItems(rawIndex[0], rawIndex[1] + 1, renders);
                    viewHolder.groupAdapter.notifyItemRangeInserted(position + 1, 1);
                }
            }
        }
    }
	
	/**
	 * Counts likes before and after the model change, which decides between refreshing the avatar
	 * row after it and removing it.
	 */
	private static void unlike(@NonNull User author, @NonNull LifeDetailRenderLikeCommentAction.ViewHolder viewHolder, @NonNull LifeDetailRenderLikeCommentAction render){
        render.startUnlikeActionSync();
        boolean beforeHasAnyRecommend = render.lifeItem.hasAnyRecommends();
        render.lifeItem.startRecommend(false, author);
        // Without any like beforehand, the model is still updated but no rows are refreshed.
        if (!beforeHasAnyRecommend) {
            AxxLog.d(TAG + " unlike logic error. any recommend not found");
        } else {
            if (render.lifeItem.hasAnyRecommends()) {
                int position = viewHolder.getAdapterPosition();
                Object object = viewHolder.groupAdapter.getItem(position + 1);
                if (object instanceof LifeDetailRenderLikeAvatarMoreArea) {
                    ((LifeDetailRenderLikeAvatarMoreArea) object).update();
                    viewHolder.groupAdapter.notifyItemRangeChanged(position, 2);
                } else {
                    AxxLog.d(TAG + " LifeDetailRenderLikeAvatarMoreArea update fail(not found) after unlike");
                    viewHolder.groupAdapter.notifyItemRangeChanged(position, 1);
                }
            } else {
                int position = viewHolder.getAdapterPosition();
                viewHolder.groupAdapter.notifyItemChanged(position);
                // When the last like is removed, the avatar row after the action row is removed.
                // The pair returned by removeItem is passed as the arguments of
                // notifyItemRangeRemoved.
                int[] rawIndex = viewHolder.groupAdapter.removeItem(position + 1);
                if (rawIndex != null) {
                    viewHolder.groupAdapter.notifyItemRangeRemoved(rawIndex[0], rawIndex[1]);
                }
            }
        }
    }

}
