/*
 * Holds one text block of a work detail page and binds it into a row that can show a top spacer,
 * the text and a bottom divider. The static factory creates the model, getItemViewType hands out
 * the holder's type number, and the holder's update either copies the three values onto its views
 * or, for any other model, clears and hides them.
 */
package com.milera.community.ui.fastrender.work;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

/**
 * The fields are public and read directly by the nested holder. None of them is checked, so
 * content may be null.
 */
public class FastRenderWorkDetailContentItemText implements FastRender {
    public boolean hasMarginTop;
    public boolean hasBottomLine;
    public CharSequence content;

    private FastRenderWorkDetailContentItemText(CharSequence content, boolean hasMarginTop, boolean hasBottomLine) {
        this.content = content;
        this.hasMarginTop = hasMarginTop;
        this.hasBottomLine = hasBottomLine;
    }

    /**
     * Accepts any content, null included; the holder then hides the text view rather than failing.
     */
    public static FastRenderWorkDetailContentItemText from(CharSequence content, boolean hasMarginTop, boolean hasBottomLine) {
        return new FastRenderWorkDetailContentItemText(content, hasMarginTop, hasBottomLine);
    }

    @Override
    public int getItemViewType() {
        // Returning the holder's private constant ties this model to ViewHolder. Type 8 differs
        // from the other work detail rows here, which use 1, 2, 3, 4 and 9.
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        private static final int TYPE = 8;

        private View topMargin;
        private View bottomLine;
        private TextView content;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_content_item_text, parent);
            topMargin = findViewByID(R.id.item_top_margin);
            bottomLine = findViewByID(R.id.item_bottom_line);
            content = findViewByID(R.id.item_content);
            // Marks this holder as non-recyclable, as the title holder also does.
            setIsRecyclable(false);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailContentItemText) {
                fill((FastRenderWorkDetailContentItemText) fastRender);
            } else {
                // Any other model, and also null, takes this branch, since instanceof is false for
                // null.
                reset();
            }
        }

        private void reset() {
            topMargin.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            content.setText(null);
            content.setVisibility(View.GONE);
        }

        private void fill(FastRenderWorkDetailContentItemText item) {
            if (item.hasMarginTop) {
                topMargin.setVisibility(View.VISIBLE);
            } else {
                topMargin.setVisibility(View.GONE);
            }
            if (item.hasBottomLine) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }

            // Only null hides the text. An empty string still passes, which leaves a visible but
            // empty TextView.
            if (item.content != null) {
                content.setText(item.content);
                content.setVisibility(View.VISIBLE);
            } else {
                content.setText(null);
                content.setVisibility(View.GONE);
            }
        }
    }
}
