/*
 * Renders the comments header of a work detail page: the comment count in parentheses and an
 * optional divider. A tap anywhere on it opens FeedCommentsActivity for the work. from() builds
 * the model from WorkDetail and returns null only for a null detail. The ViewHolder fills the
 * views from the model, or clears them when bound to another render type.
 */
package com.milera.community.ui.fastrender.work;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.FeedCommentsActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderWorkDetailCommentsTitleArea implements FastRender {

    public static class ViewHolder extends FastRenderViewHolder {
        private static final String TAG = "FastRenderWorkDetailCommentsTitleArea ViewHolder";

        private static final int TYPE = 5;

        private TextView commentsCount;
        private View divider;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_comments_title_area, parent);
            commentsCount = (TextView) findViewByID(R.id.item_comments_count);
            divider = findViewByID(R.id.item_divider);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailCommentsTitleArea) {
                FastRenderWorkDetailCommentsTitleArea item = (FastRenderWorkDetailCommentsTitleArea) fastRender;
                fill(item);
            } else {
                reset();
            }
        }

        private void reset() {
            itemView.setOnClickListener(null);
            commentsCount.setText(null);
            divider.setVisibility(View.GONE);
        }

        private void fill(final FastRenderWorkDetailCommentsTitleArea item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is looked up when tapped, not when bound; without one the tap
                    // only logs.
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    if (activity == null) {
                        AxxLog.d(TAG + " top activity not found");
                    } else {
                        Intent it = new Intent(activity, FeedCommentsActivity.class);
                        it.putExtra("feed_id", item.objectId);
                        it.putExtra("feed_type", item.objType);
                        activity.startActivity(it);
                    }
                }
            });
            commentsCount.setText(item.commentsCount);
            // The divider shows only when the work has no comments, as recorded in hasBottomLine.
            if (item.hasBottomLine) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    private static final String TAG = "FastRenderWorkDetailCommentsTitleArea";

    /**
     * Raw comment count as received; the holder displays only the formatted string.
     */
    public int commentsCountOriginal;
    public String commentsCount;
    /** 没有评论时显示底部分割线 */
    public boolean hasBottomLine;

    private final int objectId;
    private final int objType;

    private FastRenderWorkDetailCommentsTitleArea(WorkDetail detail) {
        commentsCountOriginal = detail.commentCount;
        // Formatted for display: a count of 12 becomes "(12)", and 0 becomes "(0)".
        commentsCount = "(" + detail.commentCount + ")";
        // An empty comment list turns the divider on.
        hasBottomLine = Objects.isEmpty(detail.comments);
        // productId and type are what the comments screen receives as feed_id and feed_type.
        objectId = detail.productId;
        objType = detail.type;
    }

    public static FastRenderWorkDetailCommentsTitleArea from(WorkDetail detail) {
        if (detail == null) {
            return null;
        } else {
            return new FastRenderWorkDetailCommentsTitleArea(detail);
        }
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }
}
