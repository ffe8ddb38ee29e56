/*
 * Handles the block button of the IM report dialog. A throttled click sends a block request for
 * the user id through the dialog's view model and watches a new LiveData for the reply, which
 * BlockResultObserver turns into a toast and a dismiss. The request's state is chosen from the
 * dialog's current isBlocked flag.
 */
package com.milera.community.ui.dialog.view;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.community.dialog.callbacks.BlockStateCallback;
import app.community.request.BlockRequest;
import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.dialog.viewmodel.ImReportViewModel;

public final class BlockClickListener implements View.OnClickListener {

    public final View boundView;
    public final ImReportDialogFragment fragment;
    public final Long uid;

    public BlockClickListener(View view, int minIntervalMillis, ImReportDialogFragment fragment, Long uid) {
        this.boundView = view;
        this.fragment = fragment;
        this.uid = uid;
    }

    @Override
    public final void onClick(View it) {
        Object clickedNotNull = this.boundView.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(clickedNotNull instanceof Long) || System.currentTimeMillis() - ((Long) clickedNotNull) >= 1000) {
            StringFormatter.recordClickTime(this.boundView, R.id.common_tag_id_view_clicked_current_time, it, "it");
            Integer blockState = null;
            if (!this.fragment.isBlocked) {
                // A user who is not blocked yet gets state 0; an already blocked user gets null
                // instead.
                blockState = 0;
            }
            ImReportViewModel vm = (ImReportViewModel) this.fragment.getViewModel();
            Long l = this.uid;
            // With a null id, nothing is sent and no observer is attached.
            if (l != null) {
                long it1 = l.longValue();
                // A new LiveData is created per click and observed with the view lifecycle owner,
                // so its observer is dropped when the dialog view is destroyed.
                MutableLiveData blockStateLiveData = new MutableLiveData();
                vm.fetchDataSilent(new BlockRequest(String.valueOf(it1), blockState), new BlockStateCallback(blockStateLiveData));
                blockStateLiveData.observe(this.fragment.getViewLifecycleOwner(), new BlockResultObserver(this.fragment));
            }
        }
    }
}
