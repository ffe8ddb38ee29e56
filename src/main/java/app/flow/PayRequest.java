/*
 * Holds the state of one payment as it passes through the stages in taskQueue: the activity, the
 * order request, the result callbacks and the statistics. Stages advance it by calling cancel(),
 * which drops the head stage and runs the next one. onSuccess drops the head and delivers the
 * result to subscribeCallback. onError reports to one callback and may clear both. Both of them
 * hide the loading dialog.
 */
package app.flow;

import androidx.fragment.app.FragmentActivity;

import app.membership.data.ErrorData;
import app.membership.data.PayInfoData;
import app.membership.data.ProgressCheckData;
import app.membership.data.TransactionCreateReqData;
import request.flow.SubFlowRegistry;
import mtpay.util.PayLog;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.core.config.MTSubConstants$OwnPayPlatform;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;

/**
 * 流水线中的一条数据，在流水线运行过程中流动
 */
public final class PayRequest {
    /**
     * Held weakly so that a pending payment does not keep a closed activity alive; callers check
     * for null before use.
     */
    public final WeakReference<FragmentActivity> activityRef;
    public final TransactionCreateReqData requestHolder;            //创建传输订单的数据

    public MTSubConstants$OwnPayPlatform platform;
    public Map<String, String> staticsParams;
    public MTSub.PayDialogCallback loader;
    public MTSub.RequestCallback<PayInfoData> subscribeCallback;
    public MTSub.RequestCallback<ProgressCheckData> payCallback;
    /**
     * True by default, which sends errors to payCallback; when false they go to subscribeCallback.
     */
    public boolean usePayCallback;
    public String orderId;
    public Integer orderType;

    public int timeoutMillis;
    public LinkedList<String> terminalErrorCodes;
    /**
     * The head of subFlows is the stage currently running.
     */
    public SubFlowRegistry<PayRequest> taskQueue;   //流水线任务队列

    public PayRequest(WeakReference<FragmentActivity> activityRef, TransactionCreateReqData requestHolder, long createOrderTimeoutMillis, MTSubConstants$OwnPayPlatform platform, Map<String, String> staticsParams) {
        Intrinsics.checkNotNullParameter(activityRef, "activity");
        Intrinsics.checkNotNullParameter(requestHolder, "request");
        Intrinsics.checkNotNullParameter(staticsParams, "staticsParams");
        this.activityRef = activityRef;
        this.requestHolder = requestHolder;
        this.platform = platform;
        this.staticsParams = staticsParams;
        this.usePayCallback = true;

        this.timeoutMillis = 5000;
        // All entries are strings, so an error code matches only if its text is equal. An error
        // with a code in this list clears both callbacks in onError.
        this.terminalErrorCodes = new LinkedList<>(CollectionsKt.listOf(new String[]{"30006", "30007", "30008", "30009", "20009", "30005", "30003", "30907", String.valueOf(103), String.valueOf(22), String.valueOf(40), String.valueOf(41), String.valueOf(50)}));
    }

    public final void hideLoading() {
        PayLog.debug("hideRequestLoading");
        FragmentActivity fragmentActivity = this.activityRef.get();
        if (fragmentActivity != null) {
            // The dialog callback runs on the UI thread; if there is no activity or no loader,
            // nothing happens.
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    PayRequest payRequest = PayRequest.this;
                    MTSub.PayDialogCallback dialogCallback = payRequest.loader;
                    if (dialogCallback != null) {
                        FragmentActivity fragmentActivity = payRequest.activityRef.get();
                        Intrinsics.checkNotNull(fragmentActivity);
                        Intrinsics.checkNotNullExpressionValue(fragmentActivity, "activity.get()!!");
                        dialogCallback.onDismiss(fragmentActivity);
                    }
                }
            });
        }
    }

    public final void onError(ErrorData errorData) {
        Intrinsics.checkNotNullParameter(errorData, "errorData");
        hideLoading();
        // Only one callback hears each error, chosen by usePayCallback.
        if (this.usePayCallback) {
            MTSub.RequestCallback<ProgressCheckData> requestCallback = this.payCallback;
            if (requestCallback != null) {
                requestCallback.onError(errorData);
            }
        } else {
            MTSub.RequestCallback<PayInfoData> requestCallback2 = this.subscribeCallback;
            if (requestCallback2 != null) {
                requestCallback2.onError(errorData);
            }
        }

        // For example, code "30006" drops both callbacks, so later results reach no caller. The
        // "10000" sent by SubscribeQueryCallback is not in the list, so the callbacks are kept.
        if (this.terminalErrorCodes.contains(errorData.getErrorCode())) {
            this.payCallback = null;
            this.subscribeCallback = null;

        }
    }

    public final void showLoading() {
        PayLog.debug("showRequestLoading");
        FragmentActivity activity = this.activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    PayRequest payRequest = PayRequest.this;
                    MTSub.PayDialogCallback dialogCallback = payRequest.loader;
                    if (dialogCallback != null) {
                        FragmentActivity fragmentActivity = payRequest.activityRef.get();
                        Intrinsics.checkNotNull(fragmentActivity);
                        Intrinsics.checkNotNullExpressionValue(fragmentActivity, "activity.get()!!");
                        dialogCallback.onShow(fragmentActivity);
                    }
                }
            });
        }
    }

    /**
     * Drops the current stage from the head of the queue and hands this request to the new head.
     * PayStatusCallback calls this once the transfer-id request finishes. With no taskQueue,
     * nothing runs.
     */
    public final void cancel() {
        Object obj;
        SubFlowRegistry<PayRequest> subFlowRegistry = this.taskQueue;
        if (subFlowRegistry == null || subFlowRegistry.subFlows == null) {
            obj = null;
        } else {
            obj = CollectionsKt.removeFirst(subFlowRegistry.subFlows);
        }
        if (this.taskQueue != null) {
            CollectionsKt.first(this.taskQueue.subFlows).handle(this);
        }
    }

    public final void onSuccess(PayInfoData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (this.taskQueue != null && this.taskQueue.subFlows != null) {
            // The finished stage is removed, but no further stage is started here.
            CollectionsKt.removeFirst(this.taskQueue.subFlows);
        }
        hideLoading();
        MTSub.RequestCallback<PayInfoData> requestCallback = this.subscribeCallback;
        if (requestCallback != null) {
            requestCallback.onSuccess(data);
        }
        // Cleared after delivery so that the result reaches the caller at most once.
        this.subscribeCallback = null;
    }
}
