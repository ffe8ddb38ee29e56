/*
 * Turns the block or unblock reply into a toast, then dismisses the IM report dialog whatever the
 * outcome.
 */
package com.milera.community.ui.dialog.view;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.core.net.WrapResponse;

public final class BlockResultObserver<T> implements Observer {

    public final ImReportDialogFragment fragment;

    public BlockResultObserver(ImReportDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        int state;
        String msg;
        // The value is cast straight to WrapResponse, so the observed LiveData must carry only
        // that type.
        WrapResponse it = (WrapResponse) t;
        // On failure the server message is shown. On success the text depends on isBlocked:
        // cancel-block success when the user was blocked, block success otherwise.
        if (this.fragment.isBlocked) {
            if (!it.isSuccessful()) {
                msg = it.getMsg();
            } else {
                state = R.string.text_cancel_block_success;
                msg = ViewUtils.getString(state);
            }
        } else if (!it.isSuccessful()) {
            msg = it.getMsg();
        } else {
            state = R.string.text_block_success;
            msg = ViewUtils.getString(state);
        }
        ToastUtil.showToast(msg);
        this.fragment.dismissAllowingStateLoss();
    }
}
