/*
 * Builds the comments header row of an article page, which shows the comment count in parentheses
 * and opens the full comment list on tap. The ViewHolder fills the count, the divider and the
 * click target from this model, or clears them for any other model.
 */
package com.milera.community.ui.fastrender.article;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.ui.FeedCommentsActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderArticleDetailCommentsTitleArea implements FastRender {
    private static final String TAG = "FastRenderArticleDetailCommentsTitleArea";

    /**
     * Raw count, kept next to the formatted text.
     */
    public int commentsCountOriginal;
    public String commentsCount;
    public boolean hasBottomLine;
    private final int objectId;
    private final int objType;


    private FastRenderArticleDetailCommentsTitleArea(ArticleDetail detail) {
        commentsCountOriginal = detail.commentCount;
        // E.g. a commentCount of 12 becomes "(12)".
        commentsCount = "(" + detail.commentCount + ")";
        // True when the article has no inline comments, so the divider is drawn only in that case.
        hasBottomLine = Objects.isEmpty(detail.comments);
        objectId = detail.articleId;
        objType = detail.type;
    }

    public static FastRenderArticleDetailCommentsTitleArea from(ArticleDetail detail) {
        return detail == null ? null :
                new FastRenderArticleDetailCommentsTitleArea(detail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        private static final String TAG = "FastRenderArticleDetailCommentsTitleArea ViewHolder";
        /**
         * View type id returned by getItemViewType for this row.
         */
        private static final int TYPE = 8;

        private TextView commentsCount;
        private View divider;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_comments_title_area, parent);
            commentsCount = (TextView) findViewByID(R.id.item_comments_count);
            divider = findViewByID(R.id.item_divider);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailCommentsTitleArea) {
                fill((FastRenderArticleDetailCommentsTitleArea) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            itemView.setOnClickListener(null);
            commentsCount.setText(null);
            // Hiding the divider here keeps a foreign model from inheriting it.
            divider.setVisibility(View.GONE);
        }

        private void fill(final FastRenderArticleDetailCommentsTitleArea item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same comments screen as the "more" row, with the same two extras;
                    // if there is no top activity, the tap only logs.
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    if (activity == null) {
                        AxxLog.d("FastRenderArticleDetailCommentsTitleArea ViewHolder top activity not found");
                    } else {
                        Intent intent = new Intent(activity, FeedCommentsActivity.class);
                        intent.putExtra("feed_id", item.objectId);
                        intent.putExtra("feed_type", item.objType);
                        activity.startActivity(intent);
                    }
                }
            });
            commentsCount.setText(item.commentsCount);
            // Set in both branches because the holder is recycled and may still show the previous
            // item's divider.
            if (item.hasBottomLine) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }

    }

}
