/*
 * Shows a work's creation time, like count, comment count and view count in one row, and makes its
 * view area a shortcut to the comments. The model keeps the WorkDetail it was built from as well
 * as copies of these values. The holder renders the counts as plain numbers and, on tap, asks the
 * top WorkDetailActivity to scroll to the entry after the comment title index held in that
 * WorkDetail.
 */
package com.milera.community.ui.fastrender.work;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.community.R;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.WorkDetailActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderWorkDetailTimeArea implements FastRender {
    public String time;
    public int viewCount;
    public int commentCount;
    public int likeCount;
    /**
     * Kept so that the click handler reads _commentTitleAreaIndex at tap time rather than when the
     * row was built; the counts, by contrast, are copied once.
     */
    public WorkDetail workDetail;

    private FastRenderWorkDetailTimeArea(WorkDetail workDetail) {
        this.workDetail = workDetail;

        this.time = workDetail.createTime;
        this.viewCount = workDetail.viewCount;
        this.commentCount = workDetail.commentCount;
        // likeCount comes from recommendCount, the same field the like area shows.
        this.likeCount = workDetail.recommendCount;
    }

    public static FastRenderWorkDetailTimeArea from(WorkDetail workDetail) {
        if (workDetail == null) {
            return null;
        }
        return new FastRenderWorkDetailTimeArea(workDetail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        /**
         * View type 2 pairs ViewHolder with this model through getItemViewType.
         */
        private static final int TYPE = 2;
        private TextView time;
        private View viewArea;
        private TextView likeCount;
        private TextView commentCount;
        private TextView viewCount;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_time_area, parent);
            time = findViewByID(R.id.item_time);
            viewArea = findViewByID(R.id.item_view_area);
            likeCount = findViewByID(R.id.item_like_count);
            commentCount = findViewByID(R.id.item_comment_count);
            viewCount = findViewByID(R.id.item_view_count);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailTimeArea) {
                fill((FastRenderWorkDetailTimeArea) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            // Removes the scroll action, so a reset row no longer reacts to taps.
            viewArea.setOnClickListener(null);
            time.setText(null);
            likeCount.setText(null);
            commentCount.setText(null);
            viewCount.setText(null);
        }

        private void fill(final FastRenderWorkDetailTimeArea item) {
            viewArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing happens unless the top activity is a WorkDetailActivity, including
                    // when there is none, because instanceof is false for null.
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    // jump to the first item after the comment title
                    if (activity instanceof WorkDetailActivity) {
                        ((WorkDetailActivity) activity).scrollToPosition(item.workDetail._commentTitleAreaIndex + 1);
                    }
                }
            });

            time.setText(item.time);
            // Counts are shown as bare numbers, so 0 shows as "0", unlike the like area's text in
            // parentheses.
            likeCount.setText(String.valueOf(item.likeCount));
            commentCount.setText(String.valueOf(item.commentCount));
            viewCount.setText(String.valueOf(item.viewCount));
        }
    }
}
