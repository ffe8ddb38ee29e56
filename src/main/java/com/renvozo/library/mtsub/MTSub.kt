/*
 * Exposes the subscription and payment features as one static facade over shared global state.
 * init must run first. It stores the application context, channel, environment, access token and
 * privacy flag in SubConfig, SubRequest and PayChannelManager, creates the pay handler or handlers
 * by reflection, and starts background setup. After that, each public method takes one of two
 * paths. Most build a request object and call requestGet or requestPost with the response class
 * that matches the callback's type. Payment, balance and store actions first pick a handler
 * through PayChannelManager and then call the current handler. The setters change shared
 * SubRequest, SubConfig and options values.
 */
package com.renvozo.library.mtsub

import android.content.Context
import android.content.IntentFilter
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.misc.util.AppUtils3
import logic.GidInfoChangedReceiver
import logic.PayHandler
import logic.initDelayTask
import logic.PayChannelManager
import com.renvozo.library.mtsub.core.api.CertifiedStudentRequest
import com.renvozo.library.mtsub.core.api.CheckStudentRequest
import com.renvozo.library.mtsub.core.api.CommandRequest
import com.renvozo.library.mtsub.core.api.EntranceListRequest
import com.renvozo.library.mtsub.core.api.EntranceProductByBizCodeRequest
import com.renvozo.library.mtsub.core.api.EntranceProductRequest
import com.renvozo.library.mtsub.core.api.EntranceProductsByFunctionRequest
import com.renvozo.library.mtsub.core.api.FunctionStrategyRequest
import com.renvozo.library.mtsub.core.api.FunctionUserCheckRequest
import com.renvozo.library.mtsub.core.api.FunctionUserConsumeRequest
import com.renvozo.library.mtsub.core.api.GetBannerDataRequest
import com.renvozo.library.mtsub.core.api.MeiDouBalanceRequest
import com.renvozo.library.mtsub.core.api.MeiDouConsumeLogRequest
import com.renvozo.library.mtsub.core.api.MeiDouEntranceProductsRequest
import com.renvozo.library.mtsub.core.api.MeiDouMaterialsRequest
import com.renvozo.library.mtsub.core.api.MeiDouPayRequest
import com.renvozo.library.mtsub.core.api.MeiDouReChargeLogRequest
import com.renvozo.library.mtsub.core.api.MeiYeConsumeLogRequest
import com.renvozo.library.mtsub.core.api.MeiYeMaterialsRequest
import com.renvozo.library.mtsub.core.api.MeiYeReChargeLogRequest
import com.renvozo.library.mtsub.core.api.PermissionCheckRequest
import com.renvozo.library.mtsub.core.api.PopupConfigRequest
import com.renvozo.library.mtsub.core.api.ProductListRequest
import com.renvozo.library.mtsub.core.api.ProductQueryRequest
import com.renvozo.library.mtsub.core.api.ProgressCheckRequest
import com.renvozo.library.mtsub.core.api.RedeemPrefixRequest
import com.renvozo.library.mtsub.core.api.RelieveContractRequest
import com.renvozo.library.mtsub.core.api.RenewLevelRequest
import com.renvozo.library.mtsub.core.api.RightsInfoRequest
import api.SubRequest
import com.renvozo.library.mtsub.core.api.UnSignRequest
import com.renvozo.library.mtsub.core.api.UseRedeemCodeRequest
import com.renvozo.library.mtsub.core.api.UserContractRequest
import com.renvozo.library.mtsub.core.api.ValidContractByGroupRequest
import com.renvozo.library.mtsub.core.api.ValidContractRequest
import com.renvozo.library.mtsub.core.api.VipInfoByEntranceRequest
import com.renvozo.library.mtsub.core.api.VipInfoByGroupRequest
import com.renvozo.library.mtsub.core.api.VipInfoRequest
import com.renvozo.library.mtsub.core.api.VirtualCurrencyBalanceRequest
import com.renvozo.library.mtsub.core.api.VirtualCurrencySettlementRequest
import sub.config.AppOptionsHolder
import com.renvozo.library.mtsub.core.config.`MTSubConstants$OwnPayPlatform` as OwnPayPlatform
import sub.config.SubConfig
import sub.coroutine.CoroutineScopes
import com.renvozo.library.mtsub.core.exception.UndefinedChannelException
import sub.log.SubLog
import sub.log.StatisTracker
import app.membership.data.AgentData
import app.membership.data.CertifiedStudentData
import app.membership.data.CertifiedStudentReqData
import app.membership.data.CheckStudentData
import app.membership.data.CheckStudentReqData
import app.membership.data.CommandRequestData
import app.membership.data.CommonData
import app.membership.data.ConsumeData
import app.membership.data.EntranceListData
import app.membership.data.EntranceProductByBizCodeReqData
import app.membership.data.EntranceProductReqData
import app.membership.data.EntranceProductsData
import app.membership.data.ErrorData
import app.membership.data.FunctionStrategyData
import app.membership.data.GetBannerData
import app.membership.data.GetBannerDataReqData
import app.membership.data.MDBalanceData
import app.membership.data.MDConsumeData
import app.membership.data.MDMaterialData
import app.membership.data.MDPayResultData
import app.membership.data.MDReChargeData
import app.membership.data.MYConsumeData
import app.membership.data.MaterialReqData
import app.membership.data.MyPayReqData
import app.membership.data.PayInfoData
import app.membership.data.PayReqData
import app.membership.data.PermissionCheckData
import app.membership.data.PermissionCheckReqData
import app.membership.data.PopupConfigData
import app.membership.data.PopupConfigReqData
import app.membership.data.ProductListData
import app.membership.data.ProductListReqData
import app.membership.data.ProductListsData
import app.membership.data.ProductQueryData
import app.membership.data.ProgressCheckData
import app.membership.data.ProgressCheckData2
import app.membership.data.RedeemPrefixData
import app.membership.data.RenewLevelData
import app.membership.data.RenewLevelReqData
import app.membership.data.RightsInfoReqData
import app.membership.data.RightsListData
import app.membership.data.RightsListReqData
import app.membership.data.TransactionCreateReqData
import app.membership.data.TransactionIdReqData
import app.membership.data.UseRedeemCodeData
import app.membership.data.UseRedeemCodeReqData
import app.membership.data.UserContractData
import app.membership.data.UserContractReqData
import app.membership.data.UserRightsInfoData
import app.membership.data.ValidContractByGroupReqData
import app.membership.data.ValidContractData
import app.membership.data.ValidContractReqData
import app.membership.data.VipInfoByEntranceData
import app.membership.data.VipInfoByEntranceReqData
import app.membership.data.VipInfoByGroupReqData
import app.membership.data.VipInfoData
import app.membership.data.VipInfoReqData
import app.membership.data.VirtualCurrencyBalanceData
import app.membership.data.VirtualCurrencySettlementData
import kotlinx.coroutines.launch

@Keep
object MTSub {

    /**
     * Default appId for the pay methods; -1 marks that the caller passed none, and it is forwarded
     * to the handler as it is.
     */
    const val INVALID_APP_ID = -1L
    /**
     * Default platform for getMeiDouEntranceProducts; because it differs from PLATFORM_GOOGLE, it
     * maps to the DEFAULT channel there.
     */
    const val INVALID_PLATFORM_ID = -1
    const val PLATFORM_ANDROID = 1
    /**
     * Platform id that forces the Google handler in gidRightCheck and deviceChange, maps
     * getMeiDouEntranceProducts to the GOOGLE channel, and is written into contract requests on
     * the GOOGLE channel.
     */
    const val PLATFORM_GOOGLE = 3


    /**
     * 初始化方法
     *
     * @param context 上下文，内部会使用到它的 ApplicationContext
     * @param channel 渠道
     * @param options app的一些配置参数
     */
    @Throws(
        UndefinedChannelException::class,
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class
    )
    /**
     * Global settings are written first, so they are already set when the handlers below are
     * created and initialized and when the delayed task starts.
     */
    fun init(context: Context, channel: MTSubAppOptions.Channel, options: MTSubAppOptions) {
        SubConfig.appContext = context.applicationContext
        // SubConfig keeps the channel as its enum name string, while PayChannelManager on the next
        // line keeps the enum value itself.
        SubConfig.channel = channel.name
        SubConfig.apiEnvironment = options.apiEnvironment
        PayChannelManager.channel = channel
        // The token from options becomes the request default; setUserIdAccessToken replaces it
        // later.
        SubRequest.defaultAccessToken = options.userIdAccessToken
        // The privacy flag from options switches SubRequest's extra parameters; setPrivacyControl
        // changes this same flag later.
        SubRequest.extraParamsEnabled = options.privacyControl
        try {
            // Branches on the enum's position, not its name, so reordering the Channel constants
            // changes which handlers are loaded; an ordinal outside 0 to 2 loads no handler at
            // all.
            when (channel.ordinal) {
                0 -> {
                    // Ordinal 0 creates one handler by class name, makes it the current handler
                    // and initializes it with the same API environment.
                    val platform = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic").newInstance() as PayHandler
                    PayChannelManager.currentHandler = platform
                    platform.initialize(context, options.apiEnvironment)
                }
                // Ordinal 1 follows the same three steps as ordinal 0: create, make current,
                // initialize.
                1 -> {
                    val platform = Class.forName("").newInstance() as PayHandler
                    PayChannelManager.currentHandler = platform
                    platform.initialize(context, options.apiEnvironment)
                }
                // Ordinal 2 creates and initializes two handlers and stores them as the primary
                // and Google handlers; this branch does not assign currentHandler.
                2 -> {
                    val primaryPlatform = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic").newInstance() as PayHandler
                    PayChannelManager.primaryHandler = primaryPlatform
                    primaryPlatform.initialize(context, options.apiEnvironment)
                    val secondaryPlatform = Class.forName("").newInstance() as PayHandler
                    PayChannelManager.googleHandler = secondaryPlatform
                    secondaryPlatform.initialize(context, options.apiEnvironment)
                }
            }
        } catch (e: NullPointerException) {
            // Only a NullPointerException during handler setup becomes UndefinedChannelException;
            // the reflective exceptions listed in @Throws are not caught and reach the caller
            // unchanged.
            throw UndefinedChannelException("")
        }
        // 本地缓存了兑换码前缀时先解析一次
        if (context.getSharedPreferences("mtsub_share_pref", 0).getString("redeem_prefix", "").toString().length > 0) {
            // The same preference key is read a second time for the parse; mode 0 is
            // Context.MODE_PRIVATE, matching the read in the check above.
            AppUtils3.parseJson(
                context.getSharedPreferences("mtsub_share_pref", 0).getString("redeem_prefix", "").toString(),
                RedeemPrefixData::class.java
            )
        }
        // Launched on the shared coroutine scope, so init returns before initDelayTask finishes
        // and the caller cannot wait on it here.
        CoroutineScopes.scope.launch { initDelayTask(options) }
        // Each call to init creates and registers another receiver instance for this local
        // broadcast action.
        val receiver = GidInfoChangedReceiver()
        val filter = IntentFilter("T_GID_INFO_CHANGED_EVENT")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }

    /**
     * 付费弹窗
     *
     * @param activity 当前的上下文
     * @param request  具体参数看类
     * @param callback 回调
     */
    fun pay(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        callback: RequestCallback<PayInfoData>,
        appId: Long = INVALID_APP_ID,
        platform: OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap()
    ) {
        // selectHandler runs before currentHandler is read, so the platform in the request decides
        // which handler receives the subscribe call.
        PayChannelManager.instance.selectHandler(request.platform)
        // With no current handler, the safe call skips subscribe and the callback is never
        // invoked.
        PayChannelManager.currentHandler?.subscribe(activity, appId, request, callback, platform, staticsParams)
    }

    /**
     * 付费弹窗并且轮询支付进度接口
     *
     * @param activity 当前的上下文
     * @param request  具体参数看类
     * @param callback 回调
     */
    fun payAndCheckProgress(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        callback: RequestCallback<ProgressCheckData>,
        appId: Long = INVALID_APP_ID,
        platform: OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap()
    ) {
        // Polls for at most 5 * 1000 = 5000 ms; the overload below lets the caller choose the
        // limit in seconds.
        PayChannelManager.instance.startPay(activity, request, 5 * 1000, callback, appId, platform, staticsParams)
    }

    /**
     * 付费弹窗并且轮询支付进度接口
     *
     * @param activity 当前的上下文
     * @param request  具体参数看类
     * @param maxTime  轮询的最长时间，单位秒
     * @param callback 回调
     */
    fun payAndCheckProgress(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        maxTime: Int,
        callback: RequestCallback<ProgressCheckData>,
        appId: Long = INVALID_APP_ID,
        platform: OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap()
    ) {
        // maxTime is in seconds and is converted to milliseconds in Int arithmetic, for example 30
        // becomes 30000; a value above 2147483 overflows and wraps negative.
        PayChannelManager.instance.startPay(activity, request, maxTime * 1000, callback, appId, platform, staticsParams)
    }

    /**
     * 支付进度查询接口
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun progressCheck(request: ProgressCheckData2, callback: RequestCallback<ProgressCheckData>) {
        // A plain GET that does not touch PayChannelManager, so it runs the same whichever
        // handlers init loaded.
        ProgressCheckRequest(request).requestGet(callback, ProgressCheckData::class.java)
    }

    /**
     * 商品列表接口
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getProductList(request: ProductListReqData, callback: RequestCallback<ProductListData>) {
        // The channel the request carries comes from request.platform as resolved by
        // PayChannelManager.
        val channel = PayChannelManager.instance.resolveChannel(request.platform)
        // The current handler refreshes the balance for request.appId before the list is fetched;
        // with no handler this step is skipped but the GET below is still sent.
        PayChannelManager.currentHandler?.refreshBalance(request.appId)
        ProductListRequest(request, channel).requestGet(callback, ProductListData::class.java)
    }

    /**
     * 商品列表接口 (会员中心入口商品列表)
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getEntranceProductList(
        request: EntranceProductReqData,
        callback: RequestCallback<ProductListData>
    ) {
        // Same three steps as getProductList: resolve the channel from the platform, refresh the
        // balance on the current handler, then send the GET.
        val channel = PayChannelManager.instance.resolveChannel(request.platform)
        PayChannelManager.currentHandler?.refreshBalance(request.appId)
        EntranceProductRequest(request, channel).requestGet(callback, ProductListData::class.java)
    }

    /**
     * 商品列表接口 (会员中心入口商品列表)
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<ProductListData>
    ) {
        // Same resolve, refresh and GET sequence as getProductList, keyed by biz code instead of
        // entrance data.
        val channel = PayChannelManager.instance.resolveChannel(request.platform)
        PayChannelManager.currentHandler?.refreshBalance(request.appId)
        EntranceProductByBizCodeRequest(request, channel).requestGet(callback, ProductListData::class.java)
    }

    /**
     * 入口列表查询
     *
     * @param callback 回调
     */
    fun getEntranceList(callback: RequestCallback<EntranceListData>) {
        // Carries no request data; only the callback and the expected response class are supplied.
        EntranceListRequest().requestGet(callback, EntranceListData::class.java)
    }

    /**
     * 通过功能Code查询入口商品
     *
     * @param callback 回调
     */
    fun getEntranceProductsByFunction(
        accountId: Long,
        functionCode: String,
        columnDim: Int,
        callback: RequestCallback<EntranceProductsData>
    ) {
        // Numbers are sent as decimal strings, for example accountId 123 becomes "123" and
        // columnDim 2 becomes "2".
        EntranceProductsByFunctionRequest(accountId.toString(), functionCode, columnDim.toString())
            .requestGet(callback, EntranceProductsData::class.java)
    }

    /**
     * 获取美豆余额
     *
     * @param callback 回调
     */
    fun getMeiDouBalance(
        accountId: Long = -1L,
        callback: RequestCallback<MDBalanceData>
    ) {
        // The default accountId -1 is sent as the string "-1"; it is not omitted.
        MeiDouBalanceRequest(accountId.toString()).requestGet(callback, MDBalanceData::class.java)
    }

    /**
     * 获取美豆充值流水
     *
     * @param count 每页数量
     * @param cursor 游标
     * @param callback 回调
     */
    fun getMeiDouReChargeLog(
        accountId: Long,
        callback: RequestCallback<MDReChargeData>,
        count: Int? = null,
        cursor: String? = null
    ) {
        // count and cursor stay null unless given and are passed through unchanged for paging.
        MeiDouReChargeLogRequest(accountId.toString(), count, cursor).requestGet(callback, MDReChargeData::class.java)
    }

    /**
     * 获取美豆消费流水
     *
     * @param count 每页数量
     * @param cursor 游标
     * @param callback 回调
     */
    fun getMeiDouConsumeLog(
        accountId: Long,
        callback: RequestCallback<MDConsumeData>,
        count: Int? = null,
        cursor: String? = null
    ) {
        // Same paging arguments as the recharge log, parsed into MDConsumeData.
        MeiDouConsumeLogRequest(accountId.toString(), count, cursor).requestGet(callback, MDConsumeData::class.java)
    }

    /**
     * 获取美豆商品列表
     *
     * @param callback 回调
     * @param entranceBizCode mtsub 会员中心配置的入口业务代码
     */
    fun getMeiDouEntranceProducts(
        accountId: Long = -1L,
        entranceBizCode: String,
        callback: RequestCallback<ProductListData>,
        flag: Boolean = false,
        platform: Int = INVALID_PLATFORM_ID
    ) {
        // Selects the handler for this platform before refreshBalance reads currentHandler two
        // lines below.
        PayChannelManager.instance.selectHandler(platform)
        // Only platform 3 picks GOOGLE; the default -1, 1 and any other value pick DEFAULT.
        val channel =
            if (platform == PLATFORM_GOOGLE) MTSubAppOptions.Channel.GOOGLE else MTSubAppOptions.Channel.DEFAULT
        // Unlike the product list methods, the balance refresh here receives the accountId rather
        // than an appId.
        PayChannelManager.currentHandler?.refreshBalance(accountId)
        // flag and the chosen channel are forwarded with the account id as text; the response
        // reuses ProductListData.
        MeiDouEntranceProductsRequest(accountId.toString(), entranceBizCode, flag, channel)
            .requestGet(callback, ProductListData::class.java)
    }

    /**
     * 美豆支付
     *
     * @param mdPayReqData 具体参数看类
     * @param callback 回调
     */
    fun meiDouPayByShoppingCart(mdPayReqData: PayReqData, callback: RequestCallback<MDPayResultData>) {
        // Sent as a POST with the caller's PayReqData; no handler is selected or consulted.
        MeiDouPayRequest(mdPayReqData).requestPost(callback, MDPayResultData::class.java)
    }

    /**
     * 商品查询接口
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun queryProductByIds(request: ProductQueryData, callback: RequestCallback<ProductListData>) {
        // Plain GET; the response is parsed as the same ProductListData used by the product list
        // methods.
        ProductQueryRequest(request).requestGet(callback, ProductListData::class.java)
    }

    /**
     * 权益查询接口
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getRightsInfo(request: RightsInfoReqData, callback: RequestCallback<UserRightsInfoData>) {
        // Plain GET parsed into UserRightsInfoData.
        RightsInfoRequest(request).requestGet(callback, UserRightsInfoData::class.java)
    }

    /**
     * 当前权益会员信息查询接口
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getVipInfo(request: VipInfoReqData, callback: RequestCallback<VipInfoData>) {
        // Plain GET parsed into VipInfoData.
        VipInfoRequest(request).requestGet(callback, VipInfoData::class.java)
    }

    /**
     * 当前会员中心信息查询接口
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getVipInfoByEntrance(
        request: VipInfoByEntranceReqData,
        callback: RequestCallback<VipInfoByEntranceData>
    ) {
        // Plain GET parsed into VipInfoByEntranceData.
        VipInfoByEntranceRequest(request).requestGet(callback, VipInfoByEntranceData::class.java)
    }


    /**
     * 当前权益会员组信息查询接口
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getVipInfoByGroup(
        request: VipInfoByGroupReqData,
        callback: RequestCallback<VipInfoData>
    ) {
        // Reuses VipInfoData as the response type, the same as getVipInfo.
        VipInfoByGroupRequest(request).requestGet(callback, VipInfoData::class.java)
    }

    /**
     * 关闭自动Dialog的交易
     */
    fun closePayDialog() {
        // Only forwards to the current handler's restorePurchases; when no handler is current,
        // nothing happens.
        PayChannelManager.currentHandler?.restorePurchases()
    }

    /**
     * 提供 MTSub 内部事件打点接口
     *
     * @param eventCallback 打点事件的回调，可透传给统计SDK
     */
    fun setMTSubEventCallback(eventCallback: EventCallback) {
        // Each call appends to StatisTracker's shared listeners; nothing in this object removes a
        // listener.
        StatisTracker.listeners.add(eventCallback)
    }

    /**
     * 自定义加载框显示隐藏的回调
     */
    fun setCustomLoadingCallback(payDialogCallback: PayDialogCallback) {
        // Registers only with the handler that is current at call time; a call made before any
        // handler is current is dropped.
        PayChannelManager.currentHandler?.registerListener(payDialogCallback)
    }

    /**
     * 订单服务退款接口
     *
     * @param orderId 订单id
     * @param callback 回调
     */
    fun revoke(orderId: String, callback: RequestCallback<CommonData>) {
        // Delegates to the current handler's queryOrder with the order id; the callback gets no
        // answer when no handler is current.
        PayChannelManager.currentHandler?.queryOrder(orderId, callback)
    }

    /**
     * 获取权益规则配置
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getRightsList(request: RightsListReqData, callback: RequestCallback<RightsListData>) {
        // Picks the handler from request.platform before the current handler is read on the next
        // line.
        PayChannelManager.instance.selectHandler(request.platform)
        // The rights list comes from the selected handler's queryTransfer, not from a direct
        // request built here.
        PayChannelManager.currentHandler?.queryTransfer(request, callback)
    }

    /**
     * AC接口代理
     * @param requestData 参数
     * @param callback 回调
     */
    fun commandRequest(requestData: CommandRequestData, callback: ResponseCallback) {
        // The comparison is exact and case-sensitive: only "GET" goes to agencyGet, while "get",
        // "POST" or any other text goes to agencyPost.
        if (requestData.method == "GET") {
            val request = CommandRequest(requestData)
            // Runs on the shared coroutine scope, so commandRequest returns at once and the
            // callback fires later.
            CoroutineScopes.scope.launch { request.agencyGet(callback) }
        } else {
            val request = CommandRequest(requestData)
            // The POST path also runs on the shared scope and returns before the response arrives.
            CoroutineScopes.scope.launch { request.agencyPost(callback) }
        }
    }

    /**
     * 权限新脚手架
     */
    fun getFunctionStrategyFree(
        accountId: Long,
        functionCode: String,
        columnDim: Int,
        ifArbitrationByFindMatchException: Boolean,
        callback: RequestCallback<FunctionStrategyData>
    ) {
        // The boolean flag is sent as the text "true" or "false", next to the stringified account
        // id and column dimension.
        FunctionStrategyRequest(
            accountId.toString(),
            functionCode,
            columnDim.toString(),
            ifArbitrationByFindMatchException.toString()
        ).requestGet(callback, FunctionStrategyData::class.java)
    }

    /**
     * 权限新脚手架
     */
    fun functionUserCheck(
        accountId: Long,
        functionCode: String,
        columnDim: Int,
        callback: RequestCallback<ConsumeData>
    ) {
        // Same three string arguments as getEntranceProductsByFunction, but sent to the check
        // request and parsed into ConsumeData.
        FunctionUserCheckRequest(accountId.toString(), functionCode, columnDim.toString())
            .requestGet(callback, ConsumeData::class.java)
    }

    /**
     * 权限新脚手架
     */
    fun functionUserConsume(
        accountId: Long,
        functionCode: String,
        columnDim: Int,
        messageId: String,
        callback: RequestCallback<ConsumeData>
    ) {
        // Unlike the check, consumption is a POST and carries the caller's messageId unchanged.
        FunctionUserConsumeRequest(
            accountId.toString(),
            functionCode,
            columnDim.toString(),
            messageId
        ).requestPost(callback, ConsumeData::class.java)
    }

    /**
     * 虚拟币余额查询
     * @param accountId 用户账户id
     * @param callback 回调
     */
    fun getVirtualCurrencyBalance(accountId: Long = -1L, callback: RequestCallback<VirtualCurrencyBalanceData>) {
        // The default accountId -1 is sent as the string "-1".
        VirtualCurrencyBalanceRequest(accountId.toString()).requestGet(callback, VirtualCurrencyBalanceData::class.java)
    }

    /**
     * 商品组查询列表
     * @param request 具体参数看 类
     * @param callback 回调
     */
    fun getEntranceProductsGroup(request: EntranceProductByBizCodeReqData, callback: RequestCallback<ProductListsData>) {
        // Product groups come from the handler chosen by request.platform through fetchMaterials,
        // not from a direct request.
        PayChannelManager.instance.selectHandler(request.platform)
        PayChannelManager.currentHandler?.fetchMaterials(request, callback)
    }

    /**
     * gid 权益检查
     * @param accountId
     * @param callback
     */
    fun gidRightCheck(accountId: Long, callback: RequestCallback<String>) {
        // Always switches to the Google handler before fetchToken, whatever channel init was
        // given.
        PayChannelManager.instance.selectHandler(PLATFORM_GOOGLE)
        PayChannelManager.currentHandler?.fetchToken(accountId, callback)
    }

    /**
     * 设备更换
     * @param reqData
     * @param callback
     */
    fun deviceChange(reqData: TransactionIdReqData, callback: RequestCallback<CommonData>) {
        // Also forces the Google handler, then hands the transaction data to its verifyPurchase.
        PayChannelManager.instance.selectHandler(PLATFORM_GOOGLE)
        PayChannelManager.currentHandler?.verifyPurchase(reqData, callback)
    }

    /**
     * 获取 MeiYe 消费流水
     */
    fun getMeiYeConsumeLog(
        accountId: Long,
        callback: RequestCallback<MYConsumeData>,
        count: Int? = null,
        cursor: String? = null
    ) {
        // Same paging arguments as the MeiDou logs; the response type is MYConsumeData.
        MeiYeConsumeLogRequest(accountId.toString(), count, cursor).requestGet(callback, MYConsumeData::class.java)
    }

    /**
     * 获取 MeiYe 充值流水
     */
    fun getMeiYeReChargeLog(
        accountId: Long,
        callback: RequestCallback<MDReChargeData>,
        count: Int? = null,
        cursor: String? = null
    ) {
        // The response reuses MDReChargeData, the same type as the MeiDou recharge log.
        MeiYeReChargeLogRequest(accountId.toString(), count, cursor).requestGet(callback, MDReChargeData::class.java)
    }

    /**
     * 获取 MeiYe 素材
     */
    fun getMeiYeMaterials(
        accountId: Long = -1L,
        materialParams: MaterialReqData,
        callback: RequestCallback<MDMaterialData>
    ) {
        // The account id is sent as text together with the caller's material parameters.
        MeiYeMaterialsRequest(accountId.toString(), materialParams).requestGet(callback, MDMaterialData::class.java)
    }

    /**
     * 获取美豆素材
     */
    fun getMeiDouMaterials(
        accountId: Long = -1L,
        materialParams: MaterialReqData,
        callback: RequestCallback<MDMaterialData>
    ) {
        // Same shape as getMeiYeMaterials, with the same MDMaterialData response type.
        MeiDouMaterialsRequest(accountId.toString(), materialParams).requestGet(callback, MDMaterialData::class.java)
    }

    /**
     * 解除签约
     *
     * @param contractId 签约id
     * @param callback 回调
     */
    fun unSign(contractId: String, callback: RequestCallback<CommonData>) {
        // Unsigning is sent as a GET that carries only the contract id.
        UnSignRequest(contractId).requestGet(callback, CommonData::class.java)
    }

    /**
     * 获取广告配置
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getBannerDataRequest(request: GetBannerDataReqData, callback: RequestCallback<GetBannerData>) {
        // Plain GET parsed into GetBannerData.
        GetBannerDataRequest(request).requestGet(callback, GetBannerData::class.java)
    }

    /**
     * 用户支付状态查询
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun permissionCheck(request: PermissionCheckReqData, callback: RequestCallback<PermissionCheckData>) {
        // Plain GET parsed into PermissionCheckData.
        PermissionCheckRequest(request).requestGet(callback, PermissionCheckData::class.java)
    }

    /**
     * 用户续期变更查询
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getRenewLevelRequest(request: RenewLevelReqData, callback: RequestCallback<RenewLevelData>) {
        // Plain GET parsed into RenewLevelData.
        RenewLevelRequest(request).requestGet(callback, RenewLevelData::class.java)
    }

    /**
     * 用户弹窗配置查询
     *
     * @param request 具体参数看类
     * @param callback 回调
     */
    fun getPopupConfigRequest(request: PopupConfigReqData, callback: RequestCallback<PopupConfigData>) {
        // Plain GET parsed into PopupConfigData.
        PopupConfigRequest(request).requestGet(callback, PopupConfigData::class.java)
    }

    /**
     * 获取签约信息
     *
     * @param userContractReqData 具体参数看类
     * @param callback            回调
     */
    fun getUserContract(userContractReqData: UserContractReqData, callback: RequestCallback<UserContractData>)
    {
        // Checks the channel stored by init, not any platform already set on the request.
        if (PayChannelManager.channel == MTSubAppOptions.Channel.GOOGLE) {
            // Changes the caller's object: after a call on the GOOGLE channel, its platform stays
            // 3; on other channels the caller's value is sent as it is.
            userContractReqData.platform = PLATFORM_GOOGLE
        }
        UserContractRequest(userContractReqData).requestGet(callback, UserContractData::class.java)
    }

    /**
     * 虚拟币签约结算
     *
     * @param payReqData 具体参数看类
     * @param callback   回调
     */
    fun getVCSettlementRequest(
        payReqData: MyPayReqData,
        callback: RequestCallback<VirtualCurrencySettlementData>
    ) {
        // Settlement is a POST carrying the caller's MyPayReqData.
        VirtualCurrencySettlementRequest(payReqData).requestPost(callback, VirtualCurrencySettlementData::class.java)
    }

    /**
     * 可用的签约查询通过功能Code
     *
     * @param getValidContractReqData 具体参数看类
     * @param callback                回调
     */
    fun getValidContractRequest(
        getValidContractReqData: ValidContractReqData,
        callback: RequestCallback<ValidContractData>
    ) {
        // Plain GET parsed into ValidContractData.
        ValidContractRequest(getValidContractReqData).requestGet(callback, ValidContractData::class.java)
    }

    /**
     * 设置外部使用的语言类型
     *
     * @param expectedLanguage
     */
    fun setExpectedLanguage(expectedLanguage: String) {
        // Stored on SubRequest's shared state rather than on any single request.
        SubRequest.expectedLanguage = expectedLanguage
    }

    /**
     * 设置渠道号
     *
     * @param channel
     */
    fun setChannel(channel: String) {
        // This string is separate from the channel enum given to init, which SubConfig and
        // PayChannelManager hold.
        SubRequest.channel = channel
    }

    /**
     * 设置Gid
     *
     * @param gid
     */
    fun setGid(gid: String) {
        // An empty gid is ignored, so the previously stored gid stays in place.
        if (gid.isNotEmpty() && gid != "") {
            SubLog.d("", gid)
            SubRequest.gid = gid
        }
    }

    /**
     * 设置隐私控制
     */
    fun setPrivacyControl(privacyControl: Boolean) {
        // Writes both the stored options and the request flag so they agree after the call.
        AppOptionsHolder.appOptions.privacyControl = privacyControl
        SubRequest.extraParamsEnabled = privacyControl
    }

    /**
     * 设置是否是线上/线下服务
     *
     * @param isSandbox
     */
    fun setIsSandbox(isSandbox: Boolean) {
        // Sets only SubConfig.debugEnabled; the apiEnvironment chosen in init is not changed here.
        SubConfig.debugEnabled = isSandbox
    }

    /**
     * 设置国家码
     *
     * @param country
     */
    fun setExpectedCountry(country: String) {
        // Stored on SubRequest's shared state, like the language setter above.
        SubRequest.countryCode = country
    }

    /**
     * 跳转PlayStore订阅页面
     */
    fun openPlayStoreSubscriptions(context: Context, skuId: String) {
        // Passes the context and skuId to the current handler's isInstalled; nothing happens when
        // no handler is current.
        PayChannelManager.currentHandler?.isInstalled(context, skuId)
    }

    /**
     * 设置用户身份 token
     *
     * @param userIdAccessToken 用户的唯一标识token
     */
    fun setUserIdAccessToken(userIdAccessToken: String?) {
        // A null token is accepted and stored.
        AppOptionsHolder.appOptions.userIdAccessToken = userIdAccessToken
        // The request default is read back from the holder, so both places hold the same token
        // after the call.
        SubRequest.defaultAccessToken = AppOptionsHolder.appOptions.userIdAccessToken
    }

    /**
     * 获取兑换码前缀
     *
     * @param callback interface
     */
    fun getRedeemPrefix(accountId: Long, callback: RequestCallback<RedeemPrefixData>) {
        // The account id is passed as a Long here, unlike the methods above that convert it to a
        // string first.
        RedeemPrefixRequest(accountId).requestGet(callback, RedeemPrefixData::class.java)
    }

    /**
     * 兑换码兑换
     *
     * @param callback  interface
     * @param request   request body
     */
    fun useRedeemCode(
        request: UseRedeemCodeReqData,
        callback: RequestCallback<UseRedeemCodeData>
    ) {
        // Redeeming is a POST carrying the caller's request body.
        UseRedeemCodeRequest(request).requestPost(callback, UseRedeemCodeData::class.java)
    }

    /**
     * 可用的签约查询通过Group
     *
     * @param request  具体参数看类
     * @param callback 回调
     */
    fun getValidContractByGroupRequest(
        request: ValidContractByGroupReqData,
        callback: RequestCallback<ValidContractData>
    ) {
        // The group variant returns the same ValidContractData type as getValidContractRequest.
        ValidContractByGroupRequest(request).requestGet(callback, ValidContractData::class.java)
    }

    /**
     * 获取学生信息
     *
     * @param checkStudentReqData 具体参数看类
     * @param callback            回调
     */
    fun checkStudent(
        checkStudentReqData: CheckStudentReqData,
        callback: RequestCallback<CheckStudentData>
    ) {
        // Sent as a POST and parsed into CheckStudentData.
        CheckStudentRequest(checkStudentReqData).requestPost(callback, CheckStudentData::class.java)
    }

    /**
     * 学生认证
     *
     * @param checkStudentReqData 具体参数看类
     * @param callback            回调
     */
    fun certifiedStudentRequest(
        checkStudentReqData: CertifiedStudentReqData,
        callback: RequestCallback<CertifiedStudentData>
    ) {
        // Sent as a POST and parsed into CertifiedStudentData.
        CertifiedStudentRequest(checkStudentReqData).requestPost(callback, CertifiedStudentData::class.java)
    }

    /**
     * 解除共享组接口
     *
     * @param contractId 签约id
     * @param callback 回调
     */
    fun relieveContract(
        contractId: String,
        accountId: String,
        platform: Int,
        callback: RequestCallback<CommonData>
        ) {
        // The contract id, account id and platform are passed as given, and the response is parsed
        // into CommonData.
        RelieveContractRequest(contractId, accountId, platform).requestGet(callback, CommonData::class.java)
    }

    /**
     * Result contract for the request methods here; T matches the class token passed next to it,
     * for example RequestCallback<VipInfoData> with VipInfoData::class.java.
     */
    interface RequestCallback<T> {
        fun isCancelled(): Boolean
        fun onSuccess(data: T)
        fun onError(error: ErrorData)
    }

    /**
     * Registered through setCustomLoadingCallback on the current handler, which receives it
     * together with a Context.
     */
    interface PayDialogCallback {
        /**
         * 什么时候应该显示歌自定义Dialog
         *
         * @param context
         */
        fun onShow(context : Context)

        /**
         * 什么时候应该隐藏自定义Dialog
         *
         * @param context
         */
        fun onDismiss(context : Context)
    }

    /**
     * Added to StatisTracker.listeners by setMTSubEventCallback; each event arrives as a name with
     * string parameters.
     */
    interface EventCallback {
        fun onEvent(eventName: String, params: HashMap<String, String>)
    }

    /**
     * In this object it is used only by commandRequest, which passes the proxied response as
     * AgentData.
     */
    interface ResponseCallback {
        fun onResponse(data: AgentData)
    }
}
