package com.milera.community.ui.fastrender.work;

import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderWorkDetailCopyrightArea implements FastRender {
    public String categoryText;
    public String copyrightText;

    private FastRenderWorkDetailCopyrightArea(WorkDetail detail) {
        this.categoryText = getCategoryText(detail);
        // Copied as is and may be null, in which case the TextView shows nothing.
        this.copyrightText = detail.copyright;
    }

    private String getCategoryText(WorkDetail detail) {
        // Each part is appended with a leading "·" (the fixed label carries its own), so the
        // string always starts with one dot, which substring(1) removes. Example: cate "A" and
        // subCate "B" give the label without its first dot, then "·A·B". An empty part is skipped
        // without leaving a double dot.
        StringBuilder sb = new StringBuilder();
        sb.append("·原创作品");
        if (!Objects.isEmpty(detail.cate)) {
            sb.append("·").append(detail.cate);
        }
        if (!Objects.isEmpty(detail.subCate)) {
            sb.append("·").append(detail.subCate);
        }
        return sb.substring(1);
    }

    public static FastRenderWorkDetailCopyrightArea from(WorkDetail workDetail) {
        // A null detail yields no row at all.
        if (workDetail == null) {
            return null;
        }
        return new FastRenderWorkDetailCopyrightArea(workDetail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        /**
         * View type 3 pairs ViewHolder with this model through getItemViewType.
         */
        private static final int TYPE = 3;
        private TextView category;
        private TextView copyright;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_copyright_area, parent);
            category = findViewByID(R.id.item_category);
            copyright = findViewByID(R.id.item_copyright);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailCopyrightArea) {
                fill((FastRenderWorkDetailCopyrightArea) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            category.setText(null);
            copyright.setText(null);
        }

        private void fill(FastRenderWorkDetailCopyrightArea data) {
            category.setText(data.categoryText);
            copyright.setText(data.copyrightText);
        }
    }
}
