/*
 * Shows the action sheet for a chat user: report, block or unblock, and cancel. initView reads the
 * user id, asks the view model whether that user is blocked, routes the reply to an observer bound
 * to this fragment and then wires the buttons. The block listener and the result observer read
 * isBlocked to pick the request state and the toast text.
 */
package com.milera.community.ui.dialog.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import app.common.ToastUtil;
import app.community.dialog.callbacks.IsBlockCallback;
import app.community.dialog.callback.ImBlockStateObserver;
import app.community.request.IdRequest;
import app.base.util.ViewUtils;

import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.ui.dialog.viewmodel.ImReportViewModel;

import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImReportDialogFragment extends BaseDialogFragment {

    public static final int DEFAULT_STATE = 0;

    public AppCompatTextView blockView;
    // 拉黑状态
    public boolean isBlocked;
    public Map<Integer, View> viewCache25 = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_report_dialog;
    }

    @Override
    public void initView(View view) {
        Bundle arguments = getArguments();
        Long uid = null;
        if (arguments != null) {
            // getLong returns a primitive that is 0 for a missing key, so uid stays null only when
            // there is no argument bundle.
            uid = arguments.getLong("key_zc_uid_type");
        }
        // The block-state reply lands in this LiveData; observing it with the view lifecycle owner
        // drops the observer when the view is destroyed.
        MutableLiveData isBlockCallback = new MutableLiveData();
        ImReportViewModel model = (ImReportViewModel) getViewModel();
        if (uid != null) {
            // The error lambda ignores the code and message and just returns Unit.
            model.fetchData(new IdRequest(uid), true, (code, msg) -> Unit.INSTANCE, new IsBlockCallback(isBlockCallback));
        }
        isBlockCallback.observe(getViewLifecycleOwner(), new ImBlockStateObserver(this));
        // The buttons below are still set up in this case; the report and block listeners check
        // the id themselves and do nothing when it is null.
        if (uid == null) {
            ToastUtil.showToast("用户id为null");
            dismissAllowingStateLoss();
        }

        LinearLayout reportLl = view.findViewById(R.id.reportLl);
        if (reportLl != null) {
            // The sheet and the cancel button both get 16 dp rounded corners.
            ViewUtils.setRoundCorners((View) reportLl, ViewUtils.dpToPx(16.0F));
        }

        AppCompatTextView reportTv = view.findViewById(R.id.reportTv);
        if (reportTv != null) {
            reportTv.setOnClickListener(new ReportRecommendClickListener((View) reportTv, 1000, uid, this));
        }
        AppCompatTextView blockTv = view.findViewById(R.id.blockTv);
        if (blockTv != null) {
            blockTv.setOnClickListener(new BlockClickListener((View) blockTv, 1000, this, uid));
        }
        blockView = blockTv;

        AppCompatTextView cancelTv = view.findViewById(R.id.cancelTv);
        if (cancelTv != null) {
            ViewUtils.setRoundCorners((View) cancelTv, ViewUtils.dpToPx(16.0F));
            cancelTv.setOnClickListener(new CancelClickListener((View) cancelTv, 1000, this));
        }

    }

    @Override
    public CommonVM createViewModel() {
        return (ImReportViewModel) ViewModelProviders.of(this).get(ImReportViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCache25.clear();
    }

    @Override
    public float getDimAmount() {
        // The background dim of 0.4 is lighter than the privacy dialog's 0.5.
        return 0.4F;
    }

    @Override
    public String getDialogTag() {
        return "ImReportDialogFragment";
    }

    @Override
    public void clearViewCache() {
        this.viewCache25.clear();
    }

}
