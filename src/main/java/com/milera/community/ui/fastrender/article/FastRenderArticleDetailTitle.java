/*
 * Renders the title row of an article detail page, optionally preceded by a recommendation span
 * that RecommendSpan builds from the detail's recommend value. The holder writes the span, a space
 * and the title into one text view.
 */
package com.milera.community.ui.fastrender.article;

import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;
import com.milera.community.ui.fastrender.RecommendSpan;

public class FastRenderArticleDetailTitle implements FastRender {

    public String title;

    private CharSequence recommendSpan;

    private FastRenderArticleDetailTitle(ArticleDetail articleDetail) {
        title = articleDetail.title;
        recommendSpan = RecommendSpan.getRecommendSpan(articleDetail.recommend);
    }

    public static FastRenderArticleDetailTitle from(ArticleDetail articleDetail) {
        // No render item is produced when the detail is null or its title is empty, so no title
        // row appears.
        return articleDetail == null || Objects.isEmpty(articleDetail.title) ? null : new FastRenderArticleDetailTitle(articleDetail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {

        /**
         * Type value for this holder, distinct from the other types in these files.
         */
        private static final int TYPE = 1;

        private TextView title;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_title, parent);

            title = (TextView) findViewByID(R.id.item_title);

            setIsRecyclable(false);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailTitle) {
                fill((FastRenderArticleDetailTitle) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            title.setText(null);
        }

        private void fill(FastRenderArticleDetailTitle item) {
            // With a span, the title is appended after a single space, so the styled prefix and
            // the plain title share one text; without a span, only the title is set.
            if (item.recommendSpan != null) {
                title.setText(item.recommendSpan);
                if (item.title != null) {
                    title.append(" ");
                    title.append(item.title);
                }
            } else {
                title.setText(item.title);
            }
        }
    }
}
