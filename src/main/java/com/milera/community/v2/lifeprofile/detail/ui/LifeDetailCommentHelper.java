/*
 * Adds comments to a life moment shown in a grouped RecyclerView. tryOpenComment checks the tapped
 * row and asks LifeProfileDetailActivity to open either a top-level comment or a reply input.
 * insertComment sends the comment to the server through a CommentTask on ThreadPool. It then
 * inserts rows into the adapter straight away: it locates the moment's action row and adds a
 * comment-count row if needed, then a comment row. CommentTask blocks its pool thread until a
 * final response arrives. On success it copies the server's data into the same CommentsEntity
 * object that the inserted row was built with.
 */
package com.milera.community.v2.lifeprofile.detail.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.requestpool.Request;
import com.milera.base.requestpool.Response;
import com.milera.community.v2.api.LifeCommentApi;
import com.milera.community.v2.api.LifeReplyCommentApi;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailRender;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailRenderCommentCount;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailRenderCommentItem;

import java.util.Arrays;

public class LifeDetailCommentHelper {

    private static final String TAG = "LifeDetailCommentHelper";

    /**
     * Each guard logs and returns without opening anything. vh is checked before its position is
     * read, and the context is cast only after the instanceof check. A non-null commentsEntity
     * means a reply and must carry a positive commentId. A null one means a top-level comment on
     * the moment.
     */
    public static void tryOpenComment(RecyclerViewGroupAdapter.RecyclerViewGroupHolder vh,
                                      LifeItem lifeItemAtView,
                                      LifeItem.CommentsEntity commentsEntity){
        if(lifeItemAtView == null){
            AxxLog.d(TAG + " tryOpenComment ignore, life item is null");
            return;
        }
        if(lifeItemAtView.momentId <= 0){
            AxxLog.d(TAG + " tryOpenComment ignore, life item moment id invalid");
            return;
        }
        if(vh == null){
            AxxLog.d(TAG + " tryOpenComment ignore, view holder is null");
            return;
        }
        int adapterPosition = vh.getAdapterPosition();
        // RecyclerView reports a negative adapter position when the holder is not currently bound
        // to an adapter item.
        if(adapterPosition < 0){
            AxxLog.d(TAG + " tryOpenComment ignore, view holder position invalid");
            return;
        }
        Context context = vh.groupAdapter.getRecyclerView().getContext();
        if(!(context instanceof LifeProfileDetailActivity)) {
            AxxLog.d(TAG + " tryOpenComment ignore, view holder attached activity is not LifeProfileDetailActivity");
            return;
        }
        if(commentsEntity != null){
            if(commentsEntity.commentId <= 0) {
                AxxLog.d(TAG + " tryOpenComment ignore, life item replay target comments id invalid");
                return;
            }
            ((LifeProfileDetailActivity)context).openReplyComment(lifeItemAtView, vh.groupAdapter, adapterPosition, commentsEntity);
        } else {
            ((LifeProfileDetailActivity)context).openComment(lifeItemAtView, vh.groupAdapter, adapterPosition);
        }
    }

    /**
     * lifeItemAtView and groupAdapter are dereferenced without null checks. The server request is
     * posted before the action row is searched for. So the comment is still sent, and already
     * added to the model, even when a later check returns without touching the list.
     */
    public static void insertComment(LifeItem lifeItemAtView, RecyclerViewGroupAdapter groupAdapter, int position, LifeItem.CommentsEntity commentsEntity, int originalCommentId) {

        SessionManager.Session session = SessionManager.getInstance().getSession();
        if(session == null){
            AxxLog.d(TAG + " insertComment session is null(logic error)");
            return;
        }

        if(lifeItemAtView.momentId <= 0){
            AxxLog.d(TAG + " insert comment ignore, life item moment id invalid");
            return;
        }

        postToCommitComment(lifeItemAtView, commentsEntity, originalCommentId);

        int objectPosition = position;
        int[] objectGroupAndPosition = groupAdapter.getGroupAndPosition(objectPosition);
        int[] groupAndPositionAtCurrentLifeItemTypeAction = null;//组内位置(非绝对位置)
        int positionAtCurrentLifeItemTypeAction = -1;//绝对位置
        // Walks from position toward this moment's action row (view type 4). A row of this moment
        // with a higher type lies after it, so the walk steps back; a lower type lies before it,
        // so it steps forward. Example: start at 12 (type 6), then 11 (type 5), then 10 (type 4),
        // so the action row is at 10. The walk stops with nothing found at the first row that
        // belongs to another moment. The group-local index moves in step with the absolute one.
        while(objectGroupAndPosition != null) {
            Object objectItem = groupAdapter.getGroupItem(objectGroupAndPosition[0], objectGroupAndPosition[1]);
            // Identity comparison: only renders built for this exact LifeItem instance count as
            // its rows.
            if (objectItem instanceof LifeDetailRender && ((LifeDetailRender) objectItem).lifeItem == lifeItemAtView) {
                // view type 4 是 action 行
                int objectViewType = ((LifeDetailRender) objectItem).getItemViewType();
                if(objectViewType > 4){
                    AxxLog.d(TAG + " insertComment find action position before:" + objectPosition);
                    objectPosition--;
                    objectGroupAndPosition[1]--;//很懒的做法
                } else if(objectViewType < 4){
                    AxxLog.d(TAG + " insertComment find action position after:" + objectPosition);
                    objectPosition++;
                    objectGroupAndPosition[1]++;//很懒的做法
                } else {
                    AxxLog.d(TAG + " insertComment find action position at:" + objectPosition);
                    positionAtCurrentLifeItemTypeAction = objectPosition;
                    groupAndPositionAtCurrentLifeItemTypeAction = new int[]{objectGroupAndPosition[0], objectGroupAndPosition[1]};
                    break;
                }
            } else {
                break;
            }
        }
        if(positionAtCurrentLifeItemTypeAction < 0){
            AxxLog.d(TAG + " insertComment action position not found");
            return;
        }
        if(groupAndPositionAtCurrentLifeItemTypeAction == null || groupAndPositionAtCurrentLifeItemTypeAction[1] < 0){
            AxxLog.d(TAG + " insertComment action groupAndPosition invalid");
            return;
        }

        // Read before insertion: it decides whether a comment-count row already exists or must be
        // created.
        boolean beforeHasComments = lifeItemAtView.hasAnyComment();
        lifeItemAtView.insertComments(commentsEntity, true);
        if(!lifeItemAtView.hasAnyComment()){
            AxxLog.d(TAG + " insert comment logic error. insert fail?");
            return;
        }
        // When the moment has recommends, one row sits between the action row and the comments, so
        // the anchor shifts by one. Example: action at 10 with recommends gives anchor 11.
        int positionAppendOffset = 0;
        if(lifeItemAtView.hasAnyRecommends()){
            positionAppendOffset++;
        }

        positionAtCurrentLifeItemTypeAction += positionAppendOffset;
        groupAndPositionAtCurrentLifeItemTypeAction[1] += positionAppendOffset;

        AxxLog.d(TAG + " insert comment append offset###" + " positionAtCurrentLifeItemTypeAction:" + positionAtCurrentLifeItemTypeAction + "\n" + "groupAndPositionAtCurrentLifeItemTypeAction[" + groupAndPositionAtCurrentLifeItemTypeAction[0] + "," + groupAndPositionAtCurrentLifeItemTypeAction[1] + "]\n" + "beforeHasComments:" + beforeHasComments);

        // The count row sits at anchor+1, and the new comment goes right after it at anchor+2.
        // Example: anchor 11 refreshes row 12 and inserts the comment at 13.
        if(beforeHasComments){

            groupAdapter.notifyItemChanged(positionAtCurrentLifeItemTypeAction + 1);

            LifeDetailRenderCommentItem renderCommentItem = new LifeDetailRenderCommentItem(lifeItemAtView, commentsEntity);

            // The returned pair is used as the start position and item count for
            // notifyItemRangeInserted. null means nothing was inserted.
            int[] insertPositionAndSize = groupAdapter.insertGroupItems(
                    groupAndPositionAtCurrentLifeItemTypeAction[0],
                    groupAndPositionAtCurrentLifeItemTypeAction[1] + 1 + 1,
                    Arrays.asList(renderCommentItem));

            if(insertPositionAndSize != null) {
                groupAdapter.notifyItemRangeInserted(insertPositionAndSize[0], insertPositionAndSize[1]);
            }

        } else {

            // No count row exists yet, so this refreshes whatever currently follows the anchor.
            // The count row is then inserted at anchor+1. It has to be inserted first so that
            // anchor+2 for the comment lands after it.
            groupAdapter.notifyItemChanged(positionAtCurrentLifeItemTypeAction + 1);

            LifeDetailRenderCommentCount renderCommentCount = new LifeDetailRenderCommentCount(lifeItemAtView);
            int[] insertPositionAndSize = groupAdapter.insertGroupItems(
                    groupAndPositionAtCurrentLifeItemTypeAction[0],
                    groupAndPositionAtCurrentLifeItemTypeAction[1] + 1,
                    Arrays.asList(renderCommentCount));

            // If the count row could not be inserted, the comment row is skipped too. The comment
            // stays only in the model.
            if(insertPositionAndSize == null) {
                return;
            }
            groupAdapter.notifyItemRangeInserted(insertPositionAndSize[0], insertPositionAndSize[1]);

            LifeDetailRenderCommentItem renderCommentItem = new LifeDetailRenderCommentItem(lifeItemAtView, commentsEntity);

            insertPositionAndSize = groupAdapter.insertGroupItems(
                    groupAndPositionAtCurrentLifeItemTypeAction[0],
                    groupAndPositionAtCurrentLifeItemTypeAction[1] + 1 + 1,
                    Arrays.asList(renderCommentItem));

            if(insertPositionAndSize == null) {
                return;
            }
            groupAdapter.notifyItemRangeInserted(insertPositionAndSize[0], insertPositionAndSize[1]);
        }
    }

    private static void postToCommitComment(LifeItem lifeItemAtView, LifeItem.CommentsEntity commentsEntity, int originalCommentId){
        ThreadPool.getInstance().post(new CommentTask(lifeItemAtView, commentsEntity,originalCommentId));
    }

    /**
     * Acts as both the request's availability check and its listener. mEnd links the response
     * callback to the polling loop in run.
     */
    private static class CommentTask extends SimpleResponseListener implements Runnable, Available {

        /**
         * volatile so the loop in waitForLock sees a value written by onResponse.
         */
        private volatile boolean mEnd;
        private final LifeItem mLifeItem;
        private final LifeItem.CommentsEntity mCommentsEntity;//线程共享对象, 成功后需要替换到 ui 持有的对象!!
        private final int mOriginalCommentId;

        private CommentTask(LifeItem lifeItem, LifeItem.CommentsEntity commentsEntity, int originalCommentId) {
            super(true, true, true);
            mLifeItem = lifeItem;
            mCommentsEntity = commentsEntity;
            mOriginalCommentId = originalCommentId;
        }

        @Override
        public void run() {
            // A non-positive originalCommentId posts a top-level comment keyed by the moment id.
            // Otherwise a reply is posted, addressed only by the target comment id.
            if(mOriginalCommentId <= 0){
                LifeCommentApi api = new LifeCommentApi();
                api.setLifeItemId(mLifeItem.momentId);
                api.setContent(mCommentsEntity.content);
                api.execute(this, this);
                // Holds this pool thread, polling every 200 ms, until a response flagged as final
                // has been recorded.
                waitForLock(this);
            } else {
                LifeReplyCommentApi api = new LifeReplyCommentApi();
                api.setTargetCommentId(mOriginalCommentId);
                api.setContent(mCommentsEntity.content);
                api.execute(this, this);
                waitForLock(this);
            }
        }

        @Override
        public boolean isAvailable() {
            return true;//始终可用, 等待只依赖 mEnd
        }

        /**
         * Success requires an ok status and returned data with a positive commentId. replace then
         * updates the shared entity in place. On failure, the server's status description is put
         * in front of the log text.
         */
        @Override
        public void onResponse(Request request, Response response, boolean end) {
            SimpleResponse<LifeItem.CommentsEntity> entity = null;
            if (response instanceof SimpleApiResponse) {
                entity = ((SimpleApiResponse) response).getEntity();
            }
            String errorMsg = "评论失败 life item id:" + mLifeItem.momentId + ", originalCommentId:" + mOriginalCommentId + ", content:" + mCommentsEntity.content;
            if (entity != null && entity.isOk()) {
                LifeItem.CommentsEntity data = entity.getData();
                if (data != null && data.commentId > 0) {
                    mCommentsEntity.replace(data);
                }
            } else {
                if(entity != null && !TextUtils.isEmpty(entity.getStatusDesc())) {
                    errorMsg = entity.getStatusDesc() + "\n" + errorMsg;
                }
            }

            // Latches: once a final response is seen, a later call with end=false cannot clear it.
            if (!mEnd) {
                mEnd = end;
            }

            // Logs only after the final response, and only if no callback ever gave the entity a
            // positive id. Example: an ok reply with commentId 55 and end=false, followed by
            // end=true, logs nothing.
            if (mEnd && mCommentsEntity.commentId <= 0) {
                AxxLog.d(TAG + " " + errorMsg);
            }
        }

        /**
         * Returns as soon as the lock reports unavailable or mEnd is set. CommentTask's own
         * isAvailable is always true, so mEnd alone ends the wait.
         */
        private void waitForLock(Available lock){
            while (lock.isAvailable() && !mEnd) {
                SystemClock.sleep(200);
            }
        }
    }

}
