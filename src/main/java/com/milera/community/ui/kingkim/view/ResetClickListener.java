/*
 * Resets the filter dialog's choices when its reset view is tapped, using the same 1000 ms
 * debounce on the view's click tag. It marks the shared list holder selectable, asks
 * FiltrateOptionHelper to clear its selection, and redraws the whole list if the fragment still
 * has its adapter.
 */
package com.milera.community.ui.kingkim.view;

import android.view.View;

import app.search.filtrate.FiltrateOptionHelper;
import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.kingkim.holder.FirstRecommendFiltrateListHolder;

public final class ResetClickListener implements View.OnClickListener {
    public final View targetView;
    public final FirstRecommendFiltrateListHolder holder;
    public final FirstRecommendFiltrateFragment fragment;

    public ResetClickListener(View targetView, int delay, FirstRecommendFiltrateListHolder holder, FirstRecommendFiltrateFragment fragment) {
        this.targetView = targetView;
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        final int tagId = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = targetView.getTag(tagId);

        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag) < 1000) {
            return;
        }
        StringFormatter.markClickTime(targetView, tagId, it, "it");

        // Setting selectable here is what lets a later confirm save the cleared choices and run
        // the callback.
        holder.selectable = true;
        FiltrateOptionHelper.INSTANCE.clearSelection(null);
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
