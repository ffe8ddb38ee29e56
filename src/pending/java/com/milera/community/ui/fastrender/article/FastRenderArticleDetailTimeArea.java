/*
 * Renders the meta row of an article detail page: the creation time plus like, comment and view
 * counts, copied from an ArticleDetail when the render item is made. Tapping the view area asks
 * the top activity, if it is an ArticleDetailActivity, to scroll to the row after the comment
 * title area. That index is read from the kept ArticleDetail at tap time.
 */
package com.milera.community.ui.fastrender.article;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.community.R;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.ui.ArticleDetailActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderArticleDetailTimeArea implements FastRender {

    public ArticleDetail articleDetail;
    public String time;
    public int viewCount;
    public int commentCount;
    public int likeCount;

    /**
     * The counts are copied once, so later changes to the detail's counts show only after a new
     * render item is built; the detail itself is kept for the comment index.
     */
    private FastRenderArticleDetailTimeArea(ArticleDetail articleDetail) {
        this.articleDetail = articleDetail;
        time = articleDetail.createTime;
        viewCount = articleDetail.viewCount;
        commentCount = articleDetail.commentCount;
        likeCount = articleDetail.recommendCount;
    }

    public static FastRenderArticleDetailTimeArea from(ArticleDetail articleDetail) {
        return articleDetail == null ? null : new FastRenderArticleDetailTimeArea(articleDetail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {

        /**
         * Type value for this holder, distinct from the other types in these files.
         */
        private static final int TYPE = 2;

        private TextView time;
        private View viewArea;
        private TextView likeCount;
        private TextView commentCount;
        private TextView viewCount;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_time_area, parent);

            time = (TextView) findViewByID(R.id.item_time);
            viewArea = findViewByID(R.id.item_view_area);
            likeCount = (TextView) findViewByID(R.id.item_like_count);
            commentCount = (TextView) findViewByID(R.id.item_comment_count);
            viewCount = (TextView) findViewByID(R.id.item_view_count);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailTimeArea) {
                fill((FastRenderArticleDetailTimeArea) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            // Clearing the listener stops a reused holder from scrolling for the article it showed
            // before.
            viewArea.setOnClickListener(null);
            time.setText(null);
            likeCount.setText(null);
            commentCount.setText(null);
            viewCount.setText(null);
        }

        private void fill(final FastRenderArticleDetailTimeArea item) {
            viewArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    // Any other top activity, or none, makes the tap do nothing; the +1 targets
                    // the position just after the comment title area.
                    if (activity instanceof ArticleDetailActivity) {
                        ((ArticleDetailActivity) activity).scrollToPosition(item.articleDetail._commentTitleAreaIndex + 1);
                    }
                }
            });

            time.setText(item.time);
            // Counts are shown as plain decimal strings, so zero shows as 0 rather than being
            // hidden.
            likeCount.setText(String.valueOf(item.likeCount));
            commentCount.setText(String.valueOf(item.commentCount));
            viewCount.setText(String.valueOf(item.viewCount));
        }
    }
}
