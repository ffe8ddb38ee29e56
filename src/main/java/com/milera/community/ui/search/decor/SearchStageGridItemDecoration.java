/*
 * Chooses item offsets for a staggered grid from three pieces of state: the compact flag, the
 * current tab, and the item list. getItemOffsets tries compact mode first, then tab id "4", and
 * then needs a tab id before applying grid spacing, so compact mode overrides everything. The list
 * is indexed with adapter positions, so it has to stay in step with the adapter's data.
 */
package com.milera.community.ui.search.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.util.ViewUtils;
import app.status.StatusViewConfig;

import com.milera.common.adapter.Items;
import com.milera.community.R;
import com.milera.community.feed.bean.TabBean;
import com.milera.community.ui.search.bean.WrapSelectedOptionBean;

public final class SearchStageGridItemDecoration extends RecyclerView.ItemDecoration {

    public final Items items;

    public SearchStageGridItemDecoration(Items items) {
        super();
        this.items = items;
    }

    /**
     * Both fields are public and mutable, and they are read on every offset pass, so a change
     * takes effect only when the offsets are recomputed.
     */
    public boolean compact;
    public TabBean tab;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isCompact(outRect, view, parent)) {
            return;
        }
        if (isAllTab(outRect)) {
            return;
        }
        String id = tab == null ? null : tab.getId();
        // Without a tab id, no offsets are set for any item.
        if (id == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sgm = (StaggeredGridLayoutManager) layoutManager;
            int lookupIndex = parent.getChildAdapterPosition(view);
            int itemCount = 0;
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (adapter != null) {
                itemCount = adapter.getItemCount();
            }
            int spanIndex = app.outline.ViewUtils.getSpanIndex2(sgm, view);
            // This is the full-width case with 12dp above: the first item when the tab id is "0",
            // or any item that is a WrapSelectedOptionBean. Because && binds tighter than ||, the
            // NO_POSITION check keeps items.get from receiving -1.
            if (lookupIndex == 0 && id.equals("0") || lookupIndex != RecyclerView.NO_POSITION && items.get(lookupIndex) instanceof WrapSelectedOptionBean) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_12);
                outRect.bottom = 0;
            } else {
                outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_8);
                if (spanIndex % 2 != 0) {
                    outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_8);
                    outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_4);
                } else {
                    outRect.left = (int) ViewUtils.getDimension(R.dimen.dp_8);
                    outRect.right = (int) ViewUtils.getDimension(R.dimen.dp_4);
                }

                // Only the last adapter position gets an 8dp bottom; with no adapter, itemCount
                // becomes -1 and never matches.
                itemCount--;
                if (lookupIndex == itemCount) {
                    outRect.bottom = (int) ViewUtils.getDimension(R.dimen.dp_8);
                }
            }
        }
    }

    // 紧凑模式：左右无间距，顶部间距按条目类型调整
    private boolean isCompact(Rect outRect, View view, RecyclerView parent) {
        // Compact mode sets the whole rect itself and reports the item as handled, even for an
        // empty list. It leaves 52dp above and 0 elsewhere unless the item type changes the top.
        if (compact) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_52);
            outRect.bottom = 0;
            if (items.isEmpty()) {
                return true;
            }
            int position = parent.getChildAdapterPosition(view);
            Object item = position == RecyclerView.NO_POSITION ? null : items.get(position);
            if (item instanceof StatusViewConfig) {
                // A status view that is the only item gets 174dp above; a status view among other
                // items gets 100dp.
                if (position == 0 && items.size() == 1) {
                    outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_174);
                } else {
                    outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_100);
                }
            } else if (item instanceof WrapSelectedOptionBean) {
                outRect.top = (int) ViewUtils.getDimension(R.dimen.dp_12);
            }
            return true;
        }
        return false;
    }

    // id 为 "4" 的 tab 没有间距
    private boolean isAllTab(Rect outRect) {
        String id = tab == null ? null : tab.getId();
        // This is reached only when compact mode is off; it zeroes every side so that tab "4" has
        // no spacing.
        if (id != null && id.equals("4")) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            return true;
        }
        return false;
    }
}
