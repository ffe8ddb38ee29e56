/*
 * Applies the filter dialog's choices when its confirm view is tapped, then closes the dialog.
 * Taps within 1000 ms of the view's stored click time are dropped. If the list holder is
 * selectable, each wrapped option with a checked index of zero or more is saved under its key in
 * the helper's checkedIndexes map, and the fragment's confirm callback runs. Otherwise the dialog
 * only closes.
 */
package com.milera.community.ui.kingkim.view;

import android.view.View;

import app.search.filtrate.FiltrateOptionHelper;
import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.kingkim.holder.FirstRecommendFiltrateListHolder;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class ConfirmClickListener implements View.OnClickListener {
    public final View targetView;
    public final FirstRecommendFiltrateFragment fragment;
    public final FirstRecommendFiltrateListHolder holder;

    public ConfirmClickListener(View targetView, int delay, FirstRecommendFiltrateFragment fragment, FirstRecommendFiltrateListHolder holder) {
        this.targetView = targetView;
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        final int tagId = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = targetView.getTag(tagId);

        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag) < 1000) {
            return;
        }
        StringFormatter.markClickTime(targetView, tagId, it, "it");

        // Options with a negative index are skipped, so any earlier saved entry for them stays;
        // indexes 2 and -1 save only the first key, as 2.
        if (holder.selectable) {
            List<WrapSearchOptionBean> wrappedOptions = FiltrateOptionHelper.INSTANCE.wrappedOptions;
            for (WrapSearchOptionBean bean : wrappedOptions) {
                if (bean.getCheckedIndex() >= 0) {
                    FiltrateOptionHelper.INSTANCE.getCheckedIndexes().put(bean.getKey(), bean.getCheckedIndex());
                }
            }
            // The callback is read before dismiss, which sets it to null.
            Function0<Unit> callback = fragment.onConfirmCallback;
            if (callback != null) {
                callback.invoke();
            }
        }
        fragment.dismiss();
    }
}
