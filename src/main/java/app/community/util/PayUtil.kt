/*
 * Starts a cashier payment and turns its outcome into PurchaseEvent posts plus a status code for
 * the caller. toPay requests an order through getOrderInfo inside LifecycleScopes.workScope. On
 * the main thread it then registers this object with EventBus, configures ChannelManager, opens
 * the cashier and keeps the order in orderInfo. onEvent receives PayResultEvent on the main
 * thread, posts a result, invokes the stored callback and unregisters once the event reports the
 * payment finished. successCallback and orderInfo are single shared fields, so each toPay call
 * replaces the previous call's values.
 */
package app.community.util

import androidx.fragment.app.FragmentActivity
import app.common.ToastUtil
import app.dialog3.LiveEventBusUtilsKt.postEvent
import app.base.util.ViewUtils
import app.net.api.ServiceLocator
import app.pay.CommonUtils
import app.pay.wechat.state.ChannelManager
import app.scope.LifecycleScopes
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.renvozo.pay.IAPConstans
import com.renvozo.pay.event.PayResultEvent
import com.milera.community.R
import com.milera.community.bean.PayInfoBean
import com.milera.community.web.event.PurchaseEvent
import com.milera.community.web.event.PurchaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object PayUtil {
    /**
     * Installed as the SDK payCallback, so outcomes are handled through PayResultEvent in onEvent
     * instead.
     */
    private val emptyListener = EmptyPayListener()
    /**
     * Receives 0 for event type 20, 1 for type 21, and 2 for every other type.
     */
    private var successCallback: ((Int) -> Unit)? = null

    /**
     * Returns the order data only when the response reports success and its content is non-empty.
     * Otherwise, including when execute throws or the body is null, it posts a failure
     * PurchaseEvent with code 3015 on the main thread and returns null.
     */
    private suspend fun getOrderInfo(map: HashMap<String, String>): PayInfoBean? {
        val resp = try {
            ServiceLocator.retouchApi.createOrder(map).execute()
        } catch (e: Throwable) {
            LogUtils.eTag("PayUtil", "order=${e.message}")
            null
        }
        val response = resp?.body()
        if (response?.isSuccessful() == true && !response.data?.content.isNullOrEmpty()) {
            return resp?.body()?.data
        }
        withContext(Dispatchers.Main) {
            postEvent(
                "PayUtil",
                PurchaseEvent(PurchaseResult(0, 3015L, resp?.body()?.error.toString()))
            )
        }
        return null
    }

    private var orderInfo: PayInfoBean? = null

    fun toPay(
        activity: FragmentActivity,
        goodsId: String,
        num: String,
        productType: String,
        amount: String,
        priceId: String,
        ext: String?,
        success: (Int) -> Unit
    ) {
        LifecycleScopes.workScope.launch {
            // 业务自己的回调，无需传入SDK
            successCallback = success
            val map = hashMapOf<String, String>()
            map["goods_id"] = goodsId
            map["num"] = num
            map["product_type"] = productType
            map["amount"] = amount
            map["price_id"] = priceId
            // "ext" is sent only when non-null and non-empty; the other five fields are always
            // sent.
            if (!ext.isNullOrEmpty()) {
                map["ext"] = ext
            }
            val bean = getOrderInfo(map)
            val payParams = bean?.content
            LogUtils.dTag("PayUtil", "payParams=${payParams}")
            withContext(Dispatchers.Main) {
                // payParams is empty only when getOrderInfo returned null, which has already
                // posted the failure event. The cashier is not opened, and the callback is not
                // invoked.
                if (payParams.isNullOrEmpty()) return@withContext
                // EventBus throws on registering the same subscriber twice, so repeated payments
                // check first.
                if (!EventBus.getDefault().isRegistered(this@PayUtil)) {
                    EventBus.getDefault().register(this@PayUtil)
                }
                // The SDK callback and channel are set before startCashier so the cashier runs
                // with them.
                ChannelManager.getInstance().payCallback = emptyListener
                CommonUtils.initToast(activity.applicationContext)
                ChannelManager.getInstance().channel = "mtpay"
                CommonUtils.startCashier(
                    activity,
                    payParams,
                    false,
                    IAPConstans.PayMode.PAY
                )
                // Stored only after the cashier starts, for the type 20 branch of onEvent to
                // serialize.
                orderInfo = bean
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayResultEvent) {
        LogUtils.dTag("PayUtil", "PayResultEvent=${event.type}")
        when (event.type) {
            // pay succeeded
            20 -> {
                if (orderInfo != null) {
                    // Blanks the payment parameters on the stored order before it is converted to
                    // JSON for the success event.
                    orderInfo?.content = ""
                    val info = GsonUtils.getGson().toJson(orderInfo)
                    postEvent(
                        "PayUtil",
                        PurchaseEvent(PurchaseResult(1, orderInfo = info))
                    )
                }
                // Invoked even when no order was stored, in which case no success event is posted.
                successCallback?.invoke(0)
            }
            // Alipay is not installed
            50 -> {
                ToastUtil.showToast(ViewUtils.getString(R.string.text_uninstalled_alipay))
                postEvent(
                    "PayUtil",
                    PurchaseEvent(
                        PurchaseResult(
                            0,
                            3017,
                            "Alipay is not installed"
                        )
                    )
                )
                successCallback?.invoke(2)
            }
            // WeChat is not installed
            40 -> {
                ToastUtil.showToast(ViewUtils.getString(R.string.text_uninstalled_wechat))
                postEvent(
                    "PayUtil",
                    PurchaseEvent(
                        PurchaseResult(
                            0,
                            3017,
                            "WeChat is not installed"
                        )
                    )
                )
                successCallback?.invoke(2)
            }
            // pay failed
            21 -> {
                postEvent(
                    "PayUtil",
                    PurchaseEvent(
                        PurchaseResult(
                            0,
                            3017,
                            "WeChat or Alipay Failed,message=${event.message}"
                        )
                    )
                )
                successCallback?.invoke(1)
            }
            // pay cancelled
            22 -> {
                postEvent(
                    "PayUtil",
                    PurchaseEvent(
                        PurchaseResult(
                            2,
                            3017,
                            "pay cancel"
                        )
                    )
                )
                successCallback?.invoke(2)
            }
            else -> {
                postEvent(
                    "PayUtil",
                    PurchaseEvent(
                        PurchaseResult(
                            0,
                            3017,
                            "Other pay failed,message=${event.message}"
                        )
                    )
                )
                successCallback?.invoke(2)
            }
        }
        // Events that do not report the payment as finished leave this object registered, so later
        // result events still arrive.
        if (event.isPayFinish) EventBus.getDefault().unregister(this)
    }
}
