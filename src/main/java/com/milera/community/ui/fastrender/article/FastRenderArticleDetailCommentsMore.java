/*
 * Builds the "more comments" row of an article page, which exists only when the article has inline
 * comments, and opens the full comment list for that article on tap. The ViewHolder shows and
 * wires the row for this model, and hides it with no listener for any other.
 */
package com.milera.community.ui.fastrender.article;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.ui.FeedCommentsActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderArticleDetailCommentsMore implements FastRender {
    private static final String TAG = "FastRenderArticleDetailCommentsMore";

    /**
     * Article id and type, forwarded as feed_id and feed_type to the comments screen.
     */
    private final int objectId;
    private final int objType;

    private FastRenderArticleDetailCommentsMore(int objectId, int objType) {
        this.objectId = objectId;
        this.objType = objType;
    }

    public static FastRenderArticleDetailCommentsMore from(ArticleDetail detail) {
        // A null detail or an empty comment list yields null, so no row is created.
        return detail == null || Objects.isEmpty(detail.comments) ? null :
                new FastRenderArticleDetailCommentsMore(detail.articleId, detail.type);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        private static final String TAG = "FastRenderArticleDetailCommentsMore ViewHolder";
        /**
         * View type id returned by getItemViewType for this row.
         */
        private static final int TYPE = 10;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_comments_more, parent);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailCommentsMore) {
                fill((FastRenderArticleDetailCommentsMore) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            // The row is set to GONE, not just stripped of its listener, so a foreign model leaves
            // no empty row on screen.
            itemView.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        }

        private void fill(final FastRenderArticleDetailCommentsMore item) {
            // Restores the visibility that reset may have removed on an earlier bind of this
            // recycled holder.
            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launches from the current top activity; if none is known, the tap only logs.
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    if (activity == null) {
                        AxxLog.d("FastRenderArticleDetailCommentsMore ViewHolder top activity not found");
                    } else {
                        Intent intent = new Intent(activity, FeedCommentsActivity.class);
                        intent.putExtra("feed_id", item.objectId);
                        intent.putExtra("feed_type", item.objType);
                        activity.startActivity(intent);
                    }
                }
            });
        }

    }

}
