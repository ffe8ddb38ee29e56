/*
 * Produces the title row of a work detail page: an optional span that RecommendSpan returns for
 * the detail's recommend value, followed by the title text. from returns null unless the detail
 * exists and has a non-empty title, so every model it builds carries a title.
 */
package com.milera.community.ui.fastrender.work;

import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;
import com.milera.community.ui.fastrender.RecommendSpan;

public class FastRenderWorkDetailTitle implements FastRender {
    public String title;
    private CharSequence recommendSpan;

    private FastRenderWorkDetailTitle(WorkDetail workDetail) {
        this.title = workDetail.title;
        // May be null, in which case fill shows the plain title.
        this.recommendSpan = RecommendSpan.getRecommendSpan(workDetail.recommend);
    }

    public static FastRenderWorkDetailTitle from(WorkDetail workDetail) {
        if (workDetail == null) {
            return null;
        }
        if (Objects.isEmpty(workDetail.title)) {
            return null;
        }
        return new FastRenderWorkDetailTitle(workDetail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        /**
         * View type 1 pairs ViewHolder with this model through getItemViewType.
         */
        private static final int TYPE = 1;
        private TextView title;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_title, parent);
            title = findViewByID(R.id.item_title);
            setIsRecyclable(false);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailTitle) {
                FastRenderWorkDetailTitle data = (FastRenderWorkDetailTitle) fastRender;
                fill(data);
            } else {
                // A model of another type, or null, clears the title.
                reset();
            }
        }

        private void reset() {
            title.setText(null);
        }

        private void fill(FastRenderWorkDetailTitle data) {
            if (data.recommendSpan != null) {
                title.setText(data.recommendSpan);
                // The title follows the span after a single space, so the text reads as span, then
                // " ", then title.
                if (data.title != null) {
                    title.append(" ");
                    title.append(data.title);
                }
            } else {
                // Without a span, the title alone is set.
                title.setText(data.title);
            }
        }
    }
}
