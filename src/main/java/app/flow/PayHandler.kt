/*
 * Runs one payment step: handle() creates an order, and PayOrderCallback later calls launchPay()
 * to open either the cashier or a direct Alipay/WeChat channel. EventBus delivers two kinds of
 * events to this handler. A PayChannelEvent records the platform in SubConfig.baseUrl and hooks
 * activity lifecycle callbacks. A PayResultEvent reports the outcome and forwards it to the
 * request. When the user comes back to an activity, the lifecycle callback waits 500 ms and, if no
 * result has arrived, cancels the request or asks the server for the order's progress. The flags
 * below and SubConfig.baseUrl are the state shared between these paths.
 */
package app.flow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import api.SubscribeRequest
import app.membership.data.ErrorData
import app.membership.data.PayInfoData
import app.membership.data.ProgressCheckData2
import app.membership.data.TransactionCreateData
import app.pay.CommonUtils
import app.pay.PayChannelRequestCallback
import app.pay.wechat.state.ChannelManager
import app.pay.wechat.state.PaymentState
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.config.`MTSubConstants$OwnPayPlatform` as OwnPayPlatform
import com.renvozo.pay.IAPConstans.PayMode
import com.renvozo.pay.IAPConstans.PayPlatform
import com.renvozo.pay.event.PayChannelEvent
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.internal.network.request.PayChannelRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mtpay.analytics.PayAnalytics
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import request.flow.SubFlow
import sub.config.SubConfig
import sub.coroutine.CoroutineScopes
import sub.log.StatisTracker
import java.util.HashMap

/**
 * One instance serves one request, since the flags are never reset in handle().
 */
class PayHandler : SubFlow<PayRequest> {

    @JvmField
    var request: PayRequest? = null
    /**
     * Set by the result event; once true, the resume check stops before cancelling or querying.
     */
    private var resultReceived = false
    /**
     * True during the 500 ms window after a resume; for Alipay it drops further resumes in that
     * window.
     */
    private var resumeChecking = false
    /**
     * Makes the tracking and registration in onEvent(PayChannelEvent) run once per instance.
     */
    private var channelEventHandled = false
    /**
     * Set by any activity pause; for Alipay, a pause inside the resume window postpones the check.
     */
    private var paused = false

    override fun handle(request: PayRequest) {
        // Cleared so the platform string left from an earlier payment does not steer this one.
        SubConfig.baseUrl = ""
        this.request = request
        // The created order comes back to PayOrderCallback, which registers this step for the pay
        // results and launches the pay channel of the order's type.
        SubscribeRequest(request.requestHolder)
            .execute(PayOrderCallback(this, request), TransactionCreateData::class.java)
    }


    fun launchPay(
        activity: FragmentActivity,
        payUrl: String,
        mode: PayMode,
        platform: OwnPayPlatform?
    ) {
        // With no own platform, the cashier flow runs under channel "mtpay" and no lifecycle
        // callbacks are registered here.
        if (platform == null) {
            CommonUtils.initToast(activity.applicationContext)
            ChannelManager.getInstance().channel = "mtpay"
            CommonUtils.startCashier(activity, payUrl, false, mode)
        } else {
            // Every platform other than ALI maps to WECHAT.
            val payplatform = if (platform == OwnPayPlatform.ALI) PayPlatform.ALI else PayPlatform.WECHAT
            // The channel is read before the analytics setup and written back afterwards at the
            // restore line.
            val channel = ChannelManager.getInstance().channel
            PaymentState.state = 1
            PayAnalytics.orderInfo = PayAnalytics.decodeUrl(payUrl)
            PayAnalytics.orderInfo = PayAnalytics.decodeUrl(PayAnalytics.orderInfo)
            PayAnalytics.setPayMode(mode)
            PayAnalytics.setPayPlatform(payplatform)
            ChannelManager.getInstance().channel = channel
            PayAnalytics.sendEvent("mtpay_start_no_cashier", HashMap(8))
            PayAnalytics.sendEvent("mtpay_cashier_info_request_start", HashMap(8))
            val startRequestTime = System.currentTimeMillis()
            PayChannelRequest(payUrl).postPayChannel(
                activity, PayChannelRequestCallback(payplatform, startRequestTime, activity, payUrl, mode)
            )
            // WeChat registers at once, while Alipay waits 4 s and first clears both flags, so the
            // pauses and resumes of the switch to the payment app are not taken as the user
            // returning.
            if (platform == OwnPayPlatform.WECHAT) {
                request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            } else if (platform == OwnPayPlatform.ALI) {
                CoroutineScopes.scope.launch {
                    delay(4000)
                    resumeChecking = false
                    paused = false
                    request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                }
            }
        }
    }

    /**
     * Lazy, so the instance that gets registered is the same one that is unregistered on resume.
     */
    val lifecycleCallbacks: Application.ActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {

            override fun onActivityPaused(activity: Activity) {
                paused = true
            }

            override fun onActivityResumed(activity: Activity) {
                // For Alipay, a resume while a check is pending is ignored; other platforms
                // schedule a check on every resume.
                if (resumeChecking && SubConfig.baseUrl == "alipay") {
                    return
                }
                resumeChecking = true
                CoroutineScopes.scope.launch {
                    delay(500)
                    resumeChecking = false
                    // Example: an Alipay resume at 0 ms and a pause at 200 ms leave paused true,
                    // so at 500 ms the else branch clears it and keeps listening for the next
                    // resume.
                    if (!paused || SubConfig.baseUrl != "alipay") {
                        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                        // The callbacks are removed before this test, so a received result ends
                        // all further resume checks.
                        if (resultReceived) {
                            return@launch
                        }
                        // Unregistering here keeps a late result event from also reaching the
                        // request.
                        if (EventBus.getDefault().isRegistered(this@PayHandler)) {
                            EventBus.getDefault().unregister(this@PayHandler)
                        }
                        // Callback users get a cancel; everyone else sees a loader while the
                        // order's status is queried, and SubscribeQueryCallback handles the
                        // answer.
                        if (request?.usePayCallback == true) {
                            request?.cancel()
                        } else {
                            request?.showLoading()
                            val params = ProgressCheckData2(request?.orderType, request?.orderId)
                            MTSub.progressCheck(params, SubscribeQueryCallback(this@PayHandler))
                        }
                    } else {
                        paused = false
                    }
                }
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }
        }
    }

    // Reports a payment event together with the current order's id and type
    fun trackPayEvent(eventId: String, type: Int, message: String, errorCode: Int?) {
        // Kotlin's toString on a null receiver yields "null", so these never throw.
        val orderId = request?.orderId.toString()
        val orderType = request?.orderType.toString()
        val params = HashMap<String, String>()
        params["orderId"] = orderId
        params["order_type"] = orderType
        params["type"] = type.toString()
        params["message"] = message
        if (errorCode != null) {
            params["errorCode"] = errorCode.toString()
        }
        StatisTracker.INSTANCE.dispatchEvent(eventId, 3, params)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayChannelEvent) {
        // Set before the once-guard, so every channel event updates the platform; any non-WeChat
        // platform counts as "alipay".
        SubConfig.baseUrl = when {
            event.platform == PayPlatform.WECHAT -> "wechat"
            else -> "alipay"
        }
        if (channelEventHandled) {
            return
        }
        StatisTracker.logEvent(StatisTracker.INSTANCE, "vip_pay_touchoff", 0, null, null, 0, null, 0, 0, 0, null, null, request?.staticsParams ?: emptyMap(), 0x7FE)
        StatisTracker.logEvent(StatisTracker.INSTANCE, "vip_halfwindow_pay_touchoff", 0, null, null, 0, null, 0, 0, 0, null, null, request?.staticsParams ?: emptyMap(), 0x7FE)


        channelEventHandled = true
        // WeChat registers right away and returns, skipping the pay-mode checks below.
        if (SubConfig.baseUrl == "wechat") {
            request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            return
        } else if (event.payMode == PayMode.SUBSCRIBE) {
            CoroutineScopes.scope.launch {
                delay(2000)
                resumeChecking = false
                paused = false
                request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            }
        }
        if (event.payMode == PayMode.PAY_SUBSCRIBE) {
            CoroutineScopes.scope.launch {
                resumeChecking = false
                paused = false
                request?.activityRef?.get()?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            }
        }
    }

    // Result types: 20 success, 21 failure with a sub type, 22 cancel
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayResultEvent) {
        // Set first, so a resume check that runs later does not cancel or query.
        resultReceived = true
        when (event.type) {
            20 -> {
                trackPayEvent("mtsub_pay_success", event.type, event.message ?: "", null)
                // With usePayCallback a success still cancels the request, after 500 ms unless the
                // platform is WeChat; otherwise onSuccess gets the order type, message and tag.
                if (request?.usePayCallback == true) {
                    if (SubConfig.baseUrl == "wechat") {
                        request?.cancel()
                    } else {
                        CoroutineScopes.scope.launch {
                            delay(500)
                            request?.cancel()
                        }
                    }
                } else {
                    request?.onSuccess(
                        PayInfoData(
                            request?.orderType.toString(), event.message, event.tag
                        )
                    )
                }
            }
            22 -> {
                trackPayEvent("mtsub_pay_cancel", event.type, event.message ?: "", null)
            }
            21 -> {
                trackPayEvent("mtsub_pay_failed", event.type, event.message ?: "", event.subType)
            }
            else -> trackPayEvent("mtsub_pay_failed", event.type, event.message ?: "", null)
        }
        // Cancel (22) and every failure reach onError with the type as the code string and the
        // payFinish flag.
        if (event.type != 20) {
            request?.onError(ErrorData(event.type.toString(), event.message).apply { setPayFinish(event.isPayFinish) })
        }
        // Stays subscribed until an event has isPayFinish set, so later results for the same
        // payment still arrive.
        if (EventBus.getDefault().isRegistered(this) && event.isPayFinish) {
            EventBus.getDefault().unregister(this)
        }
    }
}
