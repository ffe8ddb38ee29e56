/*
 * Opens the comment or reply input for a life item from a list row, then both submits a written
 * comment to the server and splices it into the grouped list. tryOpenComment checks the item,
 * holder and host context before handing off to LifeListActivity. insertComment takes the adapter
 * and the adapter position of one of the item's rows. It queues a CommentTask on the thread pool,
 * walks to the item's action row (view type 4), and inserts a count row and/or a comment row after
 * it. The same CommentsEntity object goes to the list side and to the task, and the task
 * overwrites it in place with the server's copy on success.
 */
package com.milera.community.v2.life.ui;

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
import com.milera.community.v2.life.ui.fastrender.LifeListRender;
import com.milera.community.v2.life.ui.fastrender.LifeListRenderCommentCount;
import com.milera.community.v2.life.ui.fastrender.LifeListRenderCommentItem;

import java.util.Arrays;

/**
 * Life列表评论帮助类
 */
public class LifeListCommentHelper {
    private static final String TAG = "LifeListCommentHelper";

    /**
     * A non-null commentsEntity means replying to that comment, and null means a top-level comment
     * on the item. Each guard returns after a debug log, so a detached holder (adapter position
     * below 0) or a host context that is not LifeListActivity simply does nothing.
     */
    public static void tryOpenComment(RecyclerViewGroupAdapter.RecyclerViewGroupHolder viewHolder,
                                      LifeItem lifeItem,
                                      LifeItem.CommentsEntity commentsEntity) {
        if(lifeItem == null) {
            AxxLog.d(TAG+" tryOpenComment ignore, life item is null");
            return;
        }
        if(lifeItem.momentId <= 0) {
            AxxLog.d(TAG+" tryOpenComment ignore, life item moment id invalid");
            return;
        }
        if(viewHolder == null) {
            AxxLog.d(TAG+" tryOpenComment ignore, view holder is null");
            return;
        }
        int position = viewHolder.getAdapterPosition();
        if (position < 0) {
            AxxLog.d(TAG+" tryOpenComment ignore, view holder position invalid");
            return;
        }
        Context context = viewHolder.groupAdapter.getRecyclerView().getContext();
        if(!(context instanceof LifeListActivity)) {
            AxxLog.d(TAG+" tryOpenComment ignore, view holder attached activity is not LifeListActivity");
            return;
        }
        // A reply target without a server id (commentId 0 or less) cannot be addressed, so the
        // reply is dropped rather than falling back to a plain comment.
        if(commentsEntity != null) {
            if(commentsEntity.commentId <= 0) {
                AxxLog.d(TAG+" tryOpenComment ignore, life item replay target comments id invalid");
                return;
            }
            ((LifeListActivity)context)
                    .openReplyComment(lifeItem, viewHolder.groupAdapter, position, commentsEntity);
        }else {
            ((LifeListActivity)context)
                    .openComment(lifeItem, viewHolder.groupAdapter, position);
        }
    }

    /**
     * position may be any row of lifeItem, not only its action row. A repliedCommentId above 0
     * makes the request a reply, and 0 or less makes it a plain comment on the moment.
     */
    public static void insertComment(LifeItem lifeItem,
                                      RecyclerViewGroupAdapter groupAdapter,
                                      int position,
                                      LifeItem.CommentsEntity commentsEntity,
                                      int repliedCommentId) {
        SessionManager.Session session = SessionManager.getInstance().getSession();
        if(session == null) {
            AxxLog.d(TAG+" insertComment session is null(logic error)");
            return;
        }
        // Once past this check the request is queued at once, so the comment is sent to the server
        // even if the row lookup below fails and the list is left unchanged.
        if(lifeItem.momentId <= 0) {
            AxxLog.d(TAG+" insert comment ignore, life item moment id invalid");
            return;
        }
        // step1 提交回复
        LifeListCommentHelper.postToCommitComment(lifeItem, commentsEntity, repliedCommentId);

        // 先找出当前动作位置
        int positionAtCurrentLifeItemTypeAction = -1;
        int[] groupAndPositionAtCurrentLifeItemTypeAction = null;
        {
            int position_ = position;
            // The walk stays on rows of this item. A view type above 4 means the row sits below
            // the action row, so it steps back; below 4 means above it, so it steps forward. For
            // example, starting on a type-6 row at 14, it visits 13, 12 and so on until it reaches
            // the type-4 row.
            int[] groupAndPosition_ = groupAdapter.getGroupAndPosition(position_);
            while (groupAndPosition_ != null) {
                Object llrO = groupAdapter.getGroupItem(groupAndPosition_[0], groupAndPosition_[1]);
                if(llrO instanceof LifeListRender) {
                    LifeListRender llr = (LifeListRender)llrO;
                    if(llr.lifeItem == lifeItem) {
                        int viewType = llr.getItemViewType();
                        // view type 4 is the action row of a life item
                        if(viewType > 4) {
                            AxxLog.d(TAG+" insertComment find action position before:"+position_);
                            // The same array is adjusted and reused rather than fetched again, so
                            // adapter position and in-group index move together; this assumes the
                            // item's rows are consecutive within one group.
                            groupAndPosition_[1]--;
                            position_--;
                            continue;
                        }else if(viewType < 4) {
                            AxxLog.d(TAG+" insertComment find action position after:"+position_);
                            groupAndPosition_[1]++;
                            position_++;
                            continue;
                        }else {
                            AxxLog.d(TAG+" insertComment find action position at:"+position_);
                            positionAtCurrentLifeItemTypeAction = position_;
                            groupAndPositionAtCurrentLifeItemTypeAction = Arrays.copyOf(groupAndPosition_, 2);
                            break;
                        }
                    }
                }
                // Reached when the row is not a LifeListRender of this same item (compared by
                // identity), which ends the walk without a match.
                break;
            }
        }
        if(positionAtCurrentLifeItemTypeAction < 0) {
            AxxLog.d(TAG+" insertComment action position not found");
            return ;
        }
        if(groupAndPositionAtCurrentLifeItemTypeAction == null
                || groupAndPositionAtCurrentLifeItemTypeAction[1] < 0) {
            AxxLog.d(TAG+" insertComment action groupAndPosition invalid");
            return ;
        }

        // step2 插入评论列表
        boolean beforeHasComments = lifeItem.hasAnyComment();
        // hasAnyComment is read before and after so the code knows whether a count row already
        // exists. If the item still reports no comment, the insert did not take, and the list is
        // left untouched.
        lifeItem.insertComments(commentsEntity, true);
        if(!lifeItem.hasAnyComment()) { // 插入失败
            AxxLog.d(TAG+" insert comment logic error. insert fail?");
            return;
        }
        // When the item has recommends, one extra row follows the action row, so the anchor moves
        // down by one. Example: action row at adapter 10, group index [0,10]; with recommends the
        // anchor becomes 11 and [0,11], so anchor+1 is 12 and anchor+2 is 13.
        int appendOffset = 0;
        if(lifeItem.hasAnyRecommends()) {
            appendOffset++;
        }
        positionAtCurrentLifeItemTypeAction += appendOffset;
        groupAndPositionAtCurrentLifeItemTypeAction[1] += appendOffset;
        AxxLog.d(TAG+" insert comment append offset### " +
                "positionAtCurrentLifeItemTypeAction:"+positionAtCurrentLifeItemTypeAction+"\n" +
                "groupAndPositionAtCurrentLifeItemTypeAction["+ groupAndPositionAtCurrentLifeItemTypeAction[0]+","+ groupAndPositionAtCurrentLifeItemTypeAction[1]+"]\n"+
                "beforeHasComments:"+beforeHasComments);
        // With earlier comments, the row at anchor+1 is refreshed. The new comment goes at group
        // index anchor+2, right under that row, so in the example it lands at [0,13].
        if(beforeHasComments) { // 本来存在评论
            groupAdapter.notifyItemChanged(positionAtCurrentLifeItemTypeAction+1);
            {// 插入评论到列表
                LifeListRenderCommentItem lifeListRenderComment = new LifeListRenderCommentItem(lifeItem, commentsEntity);

                // insertGroupItems returns an adapter position and count for the notify call, or
                // null, in which case no insert notification is sent.
                int[] positionAndCountInsertAppend20160410a = groupAdapter.insertGroupItems(groupAndPositionAtCurrentLifeItemTypeAction[0],
                        groupAndPositionAtCurrentLifeItemTypeAction[1] + 2,
                        Arrays.asList(lifeListRenderComment));
                if(positionAndCountInsertAppend20160410a != null) {
                    groupAdapter.notifyItemRangeInserted(positionAndCountInsertAppend20160410a[0], positionAndCountInsertAppend20160410a[1]);
                }
            }
        }else { // 本来不存在评论
            // step3 评论数量变化
            groupAdapter.notifyItemChanged(positionAtCurrentLifeItemTypeAction+1);
            {
                // Without earlier comments, a count row is created at anchor+1 first. The comment
                // row is added at anchor+2 beneath it only if that first insert returned non-null.
                LifeListRenderCommentCount lifeListRenderCommentCount = new LifeListRenderCommentCount(lifeItem);
                int[] positionAndCountInsertAppend20160410a = groupAdapter.insertGroupItems(groupAndPositionAtCurrentLifeItemTypeAction[0],
                        groupAndPositionAtCurrentLifeItemTypeAction[1] + 1,
                        Arrays.asList(lifeListRenderCommentCount));
                if(positionAndCountInsertAppend20160410a != null) {
                    groupAdapter.notifyItemRangeInserted(positionAndCountInsertAppend20160410a[0], positionAndCountInsertAppend20160410a[1]);
                    // step4 插入这条评论
                    {
                        LifeListRenderCommentItem lifeListRenderComment = new LifeListRenderCommentItem(lifeItem, commentsEntity);
                        positionAndCountInsertAppend20160410a = groupAdapter.insertGroupItems(groupAndPositionAtCurrentLifeItemTypeAction[0],
                                groupAndPositionAtCurrentLifeItemTypeAction[1] + 2,
                                Arrays.asList(lifeListRenderComment));
                        if(positionAndCountInsertAppend20160410a != null) {
                            groupAdapter.notifyItemRangeInserted(positionAndCountInsertAppend20160410a[0], positionAndCountInsertAppend20160410a[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * This only queues the request; the list update in insertComment goes ahead without waiting
     * for the server.
     */
    private static void postToCommitComment(LifeItem lifeItem, LifeItem.CommentsEntity commentsEntity, int repliedCommentId) {
        ThreadPool.getInstance().post(new CommentTask(lifeItem, commentsEntity, repliedCommentId));
    }

    /**
     * Sends one comment or reply and keeps its pool thread busy until a response marked as the end
     * arrives. It passes itself as both arguments of execute.
     */
    private static class CommentTask extends SimpleResponseListener implements Runnable, Available {
        private final LifeItem mLifeItem;
        private final LifeItem.CommentsEntity mCommentsEntity;
        private final int mOriginalCommentId;
        /**
         * Set in onResponse and polled by waitForLock on the running thread; volatile so the
         * polling loop sees the change.
         */
        private volatile boolean mEnd;

        private CommentTask(LifeItem lifeItem, LifeItem.CommentsEntity commentsEntity, int originalCommentId) {
            super(true,true,true);
            this.mLifeItem = lifeItem;
            this.mCommentsEntity = commentsEntity;
            this.mOriginalCommentId = originalCommentId;
        }

        @Override
        public void run() {
            // A value of 0 or less means a top-level comment addressed by moment id; otherwise it
            // is a reply addressed only by the target comment id. Both send the local entity's
            // content and then park this thread.
            if(this.mOriginalCommentId<=0) {
                LifeCommentApi lifeCommentApi20160319a = new LifeCommentApi();
                lifeCommentApi20160319a.setLifeItemId(this.mLifeItem.momentId);
                lifeCommentApi20160319a.setContent(this.mCommentsEntity.content);
                lifeCommentApi20160319a.execute(this, this);
                waitForLock(this);
            }else {
                LifeReplyCommentApi lifeCommentApi20160319a = new LifeReplyCommentApi();
                lifeCommentApi20160319a.setTargetCommentId(this.mOriginalCommentId);
                lifeCommentApi20160319a.setContent(this.mCommentsEntity.content);
                lifeCommentApi20160319a.execute(this, this);
                waitForLock(this);
            }
        }

        /**
         * Always true, so waitForLock ends only once a final response has set mEnd.
         */
        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public void onResponse(Request request, Response response, boolean end) {
            SimpleResponse<LifeItem.CommentsEntity> entity = null;
            if(response instanceof SimpleApiResponse) {
                entity = ((SimpleApiResponse<LifeItem.CommentsEntity>)response).getEntity();
            }
            String errorMsg = "评论失败 life item id:"+ mLifeItem.momentId+", originalCommentId:"+ mOriginalCommentId+", content:"+ mCommentsEntity.content;
            // On success with a server id above 0, the local entity is overwritten in place; this
            // is the same object that insertComment handed to insertComments and the comment row.
            if(entity != null && entity.isOk()) {
                LifeItem.CommentsEntity data20160319a = entity.getData();
                if(data20160319a != null &&
                        data20160319a.commentId > 0) {
                    this.mCommentsEntity.replace(data20160319a);
                }
            } else if(entity != null && !TextUtils.isEmpty(entity.getStatusDesc())) {
                // A server status description, when present, is put in front of the log message.
                errorMsg = entity.getStatusDesc()+"\n"+errorMsg;
            }
            // mEnd latches: once a final response sets it, a later call with end false cannot
            // clear it.
            if(!this.mEnd) {
                this.mEnd = end;
            }
            // The failure is logged only on the final response, and only if no server id was ever
            // copied into the entity.
            if(this.mEnd && mCommentsEntity.commentId <= 0) {
                AxxLog.d(TAG+" "+errorMsg);
            }
        }

        /**
         * Polls every 200 ms with no timeout, so the pool thread stays occupied until the response
         * ends.
         */
        private void waitForLock(Available available) {
            while(available.isAvailable() && !this.mEnd) {
                SystemClock.sleep(200);
            }
        }
    }
}
