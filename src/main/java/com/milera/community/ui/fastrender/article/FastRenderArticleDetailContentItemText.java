/*
 * Describes one plain-text paragraph of an article detail page as a render item and binds it to
 * its row view. The item holds the text plus two flags for a top spacer and a bottom divider. The
 * nested ViewHolder finds those three views once. On update it shows or hides each view to match
 * the item, or blanks them all when handed any other kind of render item.
 */
package com.milera.community.ui.fastrender.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

public class FastRenderArticleDetailContentItemText implements FastRender {

    public boolean hasMarginTop;
    public boolean hasBottomLine;
    public CharSequence content;

    private FastRenderArticleDetailContentItemText(CharSequence content, boolean hasMarginTop, boolean hasBottomLine) {
        this.content = content;
        this.hasMarginTop = hasMarginTop;
        this.hasBottomLine = hasBottomLine;
    }

    public static FastRenderArticleDetailContentItemText from(CharSequence content, boolean hasMarginTop, boolean hasBottomLine) {
        return new FastRenderArticleDetailContentItemText(content, hasMarginTop, hasBottomLine);
    }

    @Override
    public int getItemViewType() {
        // Returning the holder's TYPE pairs this item with the ViewHolder below; the value 3
        // differs from the types used by the other items in these files.
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {

        private static final int TYPE = 3;

        private View topMargin;
        private View bottomLine;
        private TextView content;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_content_item_text, parent);

            topMargin = findViewByID(R.id.item_top_margin);
            bottomLine = findViewByID(R.id.item_bottom_line);
            content = (TextView) findViewByID(R.id.item_content);

            setIsRecyclable(false);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailContentItemText) {
                fill((FastRenderArticleDetailContentItemText) fastRender);
            } else {
                // Any other render type lands here, and so does null, because instanceof is false
                // for null.
                reset();
            }
        }

        private void reset() {
            topMargin.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            content.setText(null);
            content.setVisibility(View.GONE);
        }

        private void fill(FastRenderArticleDetailContentItemText item) {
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

            // A null text clears and hides the view, so a holder bound before keeps no old text;
            // an empty but non-null text still leaves the view visible.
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
