/*
 * Routes two actions from a life item's list rows: deleting it on the server and opening its more
 * menu. Deletion is delegated to the action render itself, and the more menu goes to the hosting
 * LifeListActivity after the holder and context are checked.
 */
package com.milera.community.v2.life.ui;

import android.content.Context;

import com.milera.androidxx.AxxLog;
import com.milera.community.v2.life.ui.fastrender.LifeListRender;
import com.milera.community.v2.life.ui.fastrender.LifeListRenderLikeCommentMoreAction;

public class LifeListDelHelper {
    private static final String TAG = "LifeListDelHelper";

    /**
     * Only a LifeListRenderLikeCommentMoreAction can start the delete; any other render, or null,
     * is ignored with a debug log.
     */
    public static void postToDelFromServer(LifeListRender lifeListRender) {
        if(lifeListRender instanceof LifeListRenderLikeCommentMoreAction) {
            ((LifeListRenderLikeCommentMoreAction) lifeListRender).startDelActionSync();
        }else {
            AxxLog.d(TAG+" postToDelFromServer ignore life list render not instance of LifeListRenderLikeCommentMoreAction");
        }
    }

    /**
     * Returns quietly when the holder or render is null, the holder is detached (adapter position
     * below 0), or the host context is not LifeListActivity; otherwise the activity receives both
     * the render and the holder.
     */
    public static void tryOpenMore(LifeListRenderLikeCommentMoreAction.ViewHolder viewHolder, LifeListRenderLikeCommentMoreAction lifeListRenderLikeCommentMoreAction) {
        if(viewHolder == null) {
            AxxLog.d(TAG+" tryOpenMore ignore, view holder is null");
            return;
        }
        if(lifeListRenderLikeCommentMoreAction == null) {
            AxxLog.d(TAG+" tryOpenMore ignore, life list render is null");
            return;
        }
        int position = viewHolder.getAdapterPosition();
        if (position < 0) {
            AxxLog.d(TAG+" tryOpenMore ignore, view holder adapter position invalid");
            return;
        }
        Context context = viewHolder.groupAdapter.getRecyclerView().getContext();
        if(!(context instanceof LifeListActivity)) {
            AxxLog.d(TAG+" tryOpenMore ignore, view holder attached activity is not LifeListActivity");
            return;
        }
        ((LifeListActivity)context)
                .onItemMoreClick(lifeListRenderLikeCommentMoreAction, viewHolder);
    }
}
