/*
 * Drives the row under a post's comments that loads further comments on tap. The render keeps weak
 * references to its last bound ViewHolder and its adapter. A holder still tagged with this render
 * counts as showing it, and the adapter counts only while its RecyclerView and Activity are
 * available. A tap starts one CommentsLoader at a time, continuing from the last known comment,
 * and the row shows a loading text while it runs. On the response the loader is cleared, the
 * post's more-pages flag is updated, the row is refreshed, and new comment renders are inserted
 * into the adapter at this row's position.
 */
package com.milera.community.v2.life.ui.fastrender;

import android.app.Activity;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.v2.api.LifeCommentListApi;
import com.milera.community.v2.api.entity.LifeItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 在某说说的评论最后显示"查看更多评论"的render
 */
public class LifeListRenderCommentMoreAction extends LifeListRender {
    private static final String TAG = "LifeListRenderCommentMoreAction";

    /**
     * Weak references, so a render held by the list data does not keep recycled views or a closed
     * screen's adapter alive.
     */
    private WeakReference<ViewHolder> mViewHolderRef;
    private WeakReference<RecyclerViewGroupAdapter> mAdapterRef;

    /**
     * Non-null only while a request is in flight; it doubles as the loading flag and blocks a
     * second tap.
     */
    private CommentsLoader mCommentsLoader;

    public LifeListRenderCommentMoreAction(LifeItem lifeItem) {
        super(lifeItem, 9);
    }

    private void sync(ViewHolder viewHolder) {
        // The tag lets getViewHolder detect a holder that has since been rebound to another
        // render.
        viewHolder.setTag(this);
        mViewHolderRef = new WeakReference<>(viewHolder);
        mAdapterRef = new WeakReference<>(viewHolder.groupAdapter);

        bindLoaderAndStatus(viewHolder, viewHolder.groupAdapter);
    }

    @CheckResult
    private ViewHolder getViewHolder() {
        if (mViewHolderRef != null) {
            ViewHolder viewHolder = mViewHolderRef.get();
            // A holder recycled for another item carries a different tag and is rejected, so
            // updates never reach a row showing other content.
            if (viewHolder != null && viewHolder.getTag() == this) {
                return viewHolder;
            }
        }
        return null;
    }

    @CheckResult
    private RecyclerViewGroupAdapter getAdapter() {
        RecyclerViewGroupAdapter adapter;
        if (mAdapterRef != null) {
            adapter = mAdapterRef.get();
        } else {
            adapter = null;
        }
        do {
            if (adapter == null) {
                break;
            }

            RecyclerView rv = adapter.getRecyclerView();
            if (rv == null) {
                adapter = null;
                break;
            }

            // The RecyclerView's context is cast to Activity; once that Activity is no longer
            // available the adapter is treated as gone.
            Activity activity = (Activity) rv.getContext();
            if (!AvailableUtil.isAvailable(activity)) {
                adapter = null;
                break;
            }
        } while (false);

        return adapter;
    }

    /**
     * 更新布局, 绑定加载评论的动作
     */
    private void bindLoaderAndStatus(@Nullable ViewHolder viewHolder, @Nullable RecyclerViewGroupAdapter adapter) {
        if (viewHolder == null) {
            // skip
        } else {
            // Three states: more pages (loading or idle text), no more pages but some comments
            // (row visible, link hidden), or no comments at all (row gone).
            if (lifeItem.hasMoreComment()) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.mCommentMore.setVisibility(View.VISIBLE);
                if (mCommentsLoader != null) {
                    viewHolder.mCommentMore.setText("评论加载中...");
                } else {
                    viewHolder.mCommentMore.setText("查看更多评论");
                }
            } else {
                if (!lifeItem.hasAnyComment()) {
                    viewHolder.itemView.setVisibility(View.GONE);// 如果评论确实一条评论都没有, 则不显示评论action
                } else {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                }
                viewHolder.mCommentMore.setVisibility(View.GONE);
                viewHolder.mCommentMore.setText("没有更多评论了");
            }

            // The listener checks the state again on each tap, since the post and the loader may
            // have changed since this bind.
            viewHolder.mCommentMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!lifeItem.hasMoreComment()) {
                        AxxLog.d(TAG + " click load more comment, ignore, no more comment");
                        // 没有更多评论了
                        return;
                    }

                    if (mCommentsLoader != null) {
                        AxxLog.d(TAG + " click load more comment, ignore, more comment already in load");
                        // 加载中
                        return;
                    }

                    // Loading continues after the last comment the post already holds.
                    int commentId = lifeItem.findLastCommentId();
                    if (commentId < 0) {
                        // 找不到评论id, 也不可能加载评论
                        AxxLog.d(TAG + " click load more comment, ignore, no comment id found");
                        return;
                    }

                    AxxLog.d(TAG + " click load more comment, start to load, comment id:" + commentId);
                    mCommentsLoader = new CommentsLoader();
                    mCommentsLoader.load(commentId);
                    // Refreshes the row so that the next bind shows the loading text.
                    updateRenderMoreAction();
                }
            });
        }
    }

    /**
     * 加载结果
     *
     * @param commentPage null表示加载失败, 否则为评论数据
     */
    private void onMoreCommentsLoad(@Nullable Page<LifeItem.CommentsEntity> commentPage) {
        // Cleared before anything else, so the old loader's isAvailable turns false and the next
        // tap can start a new request.
        mCommentsLoader = null;
        lifeItem.alreadyLoadMoreCommentPageAtOnce = true;

        if (commentPage == null) {
            lifeItem.hasMoreCommentPage = true;// 简单处理错误, 使得可以重新点击"查看更多评论"
            updateRenderMoreAction();
        } else if (commentPage.totalPages > 1) {
            lifeItem.hasMoreCommentPage = true;
            // The action row is refreshed before the insert, while its adapter position still
            // points at it.
            updateRenderMoreAction();
            appendMoreComments(commentPage.info);
        } else {
            lifeItem.hasMoreCommentPage = false;
            updateRenderMoreAction();
            appendMoreComments(commentPage.info);
        }
    }

    /**
     * 加载到评论后的显示
     */
    private void appendMoreComments(List<LifeItem.CommentsEntity> info) {
        // A null or empty page adds nothing and leaves the adapter untouched.
        if (info == null || info.size() <= 0) {
            // skip
            return;
        }

        RecyclerViewGroupAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        List<LifeListRenderCommentItem> renderComments = covertToFastRenderComment(info);

        do {
            ViewHolder viewHolder = getViewHolder();
            if (viewHolder == null) {
                // skip
                break;
            }

            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition < 0) {
                // skip
                break;
            }

            int[] groupAndPosition = adapter.getGroupAndPosition(adapterPosition);
            if (groupAndPosition == null) {
                // skip
                break;
            }

            // The new renders go into this row's group at this row's position; the returned pair
            // is used as start and count for notifyItemRangeInserted.
            int[] result = adapter.insertGroupItems(groupAndPosition[0], groupAndPosition[1], renderComments);
            if (result == null) {
                // skip
                break;
            }

            // The post's comment list is extended only after the adapter insert succeeds, so both
            // hold the same comments; when no valid holder is found, the loaded page is added to
            // neither.
            lifeItem.appendComments(info);
            adapter.notifyItemRangeInserted(result[0], result[1]);
            return;
        } while (false);

        AxxLog.d(TAG + " ignore more comment, not found any valid view holder");
    }

    private List<LifeListRenderCommentItem> covertToFastRenderComment(List<LifeItem.CommentsEntity> info) {
        List<LifeListRenderCommentItem> result = new ArrayList<>(info.size());
        for (LifeItem.CommentsEntity entity : info) {
            LifeListRenderCommentItem renderCommentItem = new LifeListRenderCommentItem(lifeItem, entity);
            result.add(renderCommentItem);
        }
        return result;
    }

    /**
     * Rebinds the action row through notifyItemChanged, whose update runs sync and
     * bindLoaderAndStatus again; nothing happens when the row is off screen.
     */
    private void updateRenderMoreAction() {
        RecyclerViewGroupAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        do {
            ViewHolder viewHolder = getViewHolder();
            if (viewHolder == null) {
                // skip
                break;
            }

            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition < 0) {
                // skip
                break;
            }
            adapter.notifyItemChanged(adapterPosition);
            return;
        } while (false);

        AxxLog.d(TAG + " updateRenderMoreAction ignore, not found any valid view holder in screen");
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {
        private static final String TAG = "LifeListRenderCommentMoreAction ViewHolder";

        private TextView mCommentMore = findViewByID(com.milera.community.R.id.comment_more);

        /**
         * Identity of the render this holder last showed, compared by reference.
         */
        private Object mTag;

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, com.milera.community.R.layout.v2_life_list_comment_more_action);
        }

        @Override
        protected void update(@NonNull Object itemObject, int index) {
            LifeListRenderCommentMoreAction action = (LifeListRenderCommentMoreAction) itemObject;
            action.sync(this);
        }

        private void setTag(Object tag) {
            mTag = tag;
        }

        private Object getTag() {
            return mTag;
        }
    }

    /**
     * Passed to execute as both the response listener and the Available check; isAvailable reports
     * true only while this loader is still the current one and the adapter is valid.
     */
    private class CommentsLoader extends SimpleResponseListener<Page<LifeItem.CommentsEntity>> implements Available {

        public CommentsLoader() {
            super(false, false, true);
        }

        private void load(int currentTopCommentId) {
            LifeCommentListApi api = new LifeCommentListApi();
            // Always asks for page 1 with a page size of 10, together with the last comment id and
            // the post id.
            api.setPageInfo(10, 1);
            api.setCommentId(currentTopCommentId);
            api.setLifeItemId(lifeItem.momentId);
            api.execute(this, this);
        }

        @Override
        public boolean isAvailable() {
            return mCommentsLoader == this
                    && getAdapter() != null;
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<LifeItem.CommentsEntity>> simpleResponse, Exception e) {
            // Any failure, either a missing response or one that is not ok, reaches
            // onMoreCommentsLoad as null.
            if (simpleResponse != null && simpleResponse.isOk()) {
                onMoreCommentsLoad(simpleResponse.getData());
            } else {
                onMoreCommentsLoad(null);
            }
        }
    }
}
