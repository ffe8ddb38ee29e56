package com.milera.community.ui.fastrender.article;

import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderArticleDetailCopyrightArea implements FastRender {

    public String categoryText;
    public String copyrightText;

    /**
     * Requires a non-null articleDetail; from() enforces that by returning null instead.
     */
    private FastRenderArticleDetailCopyrightArea(ArticleDetail articleDetail) {
        categoryText = getCategoryText(articleDetail);
        copyrightText = articleDetail.copyright;
    }

    private String getCategoryText(ArticleDetail articleDetail) {
        // Each part is appended with a leading separator dot, and substring(1) drops the first
        // one. With cate "A" and an empty subCate, the result is the fixed label, a dot, then A.
        StringBuilder builder = new StringBuilder();
        builder.append("·设计文章");
        if (!Objects.isEmpty(articleDetail.cate)) {
            builder.append("·").append(articleDetail.cate);
        }
        if (!Objects.isEmpty(articleDetail.subCate)) {
            builder.append("·").append(articleDetail.subCate);
        }
        return builder.substring(1);
    }

    public static FastRenderArticleDetailCopyrightArea from(ArticleDetail articleDetail) {
        return articleDetail == null ? null : new FastRenderArticleDetailCopyrightArea(articleDetail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {

        /**
         * Type value for this holder, distinct from the other types in these files.
         */
        private static final int TYPE = 6;

        private TextView category;
        private TextView copyright;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_copyright_area, parent);

            category = (TextView) findViewByID(R.id.item_category);
            copyright = (TextView) findViewByID(R.id.item_copyright);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailCopyrightArea) {
                fill((FastRenderArticleDetailCopyrightArea) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            category.setText(null);
            copyright.setText(null);
        }

        private void fill(FastRenderArticleDetailCopyrightArea item) {
            category.setText(item.categoryText);
            copyright.setText(item.copyrightText);
        }
    }
}
