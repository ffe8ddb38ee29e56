/*
 * Holds the single client that queues MQTT work (connect, disconnect, publish, pull, group
 * subscribe and unsubscribe, release) as task objects on the flow executor's handler, and routes
 * send results and status changes back through the message dispatcher. Every public call first
 * adds a labelled NonBlankCheck observer to ImStatReporter and does nothing further when
 * flowExecutor is null, so dispatcher, flowExecutor and imBuilder must be assigned before use.
 * onStatusChanged keeps the last state, subscribes once state 1 arrives, and forwards each change
 * to the dispatcher's handler. On a failed first connection it rotates the cached broker address
 * list and reconnects.
 */
package app.mqtt.dispatch

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.Log
import app.misc.util.AppUtils3
import app.im.ImStatReporter
import app.im.NonBlankCheck
import app.im.address.AddressCache
import app.im.flow.ConnectTask
import app.im.flow.DisconnectTask
import app.im.flow.FlowExecutor
import app.im.flow.PublishTask
import app.im.flow.PullTask
import app.im.flow.ReleaseTask
import app.im.flow.SubscribeGroupTask
import app.im.flow.SubscribeTask
import app.im.flow.UnSubscribeGroupTask
import app.im.topic.PendingMessages
import im.message.PublishMessage
import c.v.n.l.a.network.NetworkUtils2
import com.renvozo.mqtt.log.IMLog
import com.renvozo.mqtt.manager.IMBuilder
import com.renvozo.mqtt.manager.jni.MTMqttClient
import com.renvozo.mqtt.manager.topic.IMTopicType
import com.renvozo.mqtt.model.type.ReplyMessage
import com.renvozo.mqtt.model.type.SessionType
import com.renvozo.mqtt.msg.PullMessage
import com.renvozo.mqtt.msg.ReqMessage

class IMClient() {
    /** The tasks' double-checked creation calls this form. */
    constructor(@Suppress("UNUSED_PARAMETER") marker: kotlin.jvm.internal.DefaultConstructorMarker?) : this()

    @JvmField var dispatcher: MessageDispatcher? = null
    @JvmField var flowExecutor: FlowExecutor? = null
    @JvmField var imBuilder: IMBuilder? = null

    /**
     * Last status seen by onStatusChanged, starting at 0; value 1 is treated as connected and
     * value 2 may trigger address rotation.
     */
    var state: Int = 0

    fun connect2() {
        IMLog.logDebug("----- connect() -----")
        // A null executor is only logged here; the let block below is skipped, so no ConnectTask
        // is posted.
        if (flowExecutor == null) {
            Log.e("MT_IM", "connect() failed, flowExecutor is null，please init client firstly")
        }
        ImStatReporter.getInstance().addObserver(NonBlankCheck("connect()"))
        flowExecutor?.let{ flowExecutor->
            fun initCallback(mtClient: MTMqttClient) {
                if (dispatcher?.statusCallback == null && IMLog.enabled) {
                    IMLog.logError("********** statusCallback is null !!! ")
                }
                if (dispatcher?.messageArrivedCallback == null && IMLog.enabled) {
                    IMLog.logError("********** messageArrivedCallback is null !!! ")
                }
                if (dispatcher?.deliveryCompleteCallback == null && IMLog.enabled) {
                    IMLog.logError("********** deliveryCompleteCallback is null !!! ")
                }
                if (dispatcher?.commandCallback == null && IMLog.enabled) {
                    IMLog.logError("********** commandCallback is null !!! ")
                }
                mtClient.setStatusCallback(dispatcher?.statusCallback)
                mtClient.setMessageArrivedCallbacks(dispatcher?.messageArrivedCallback)
                mtClient.setDeliveryCompleteCallbacks(dispatcher?.deliveryCompleteCallback)
                mtClient.setCommandCallback(dispatcher?.commandCallback)
            }
            // Without an application context no ConnectTask is queued, and only an error log
            // records it.
            if (flowExecutor.builder.application == null) {
                if (IMLog.enabled) {
                    IMLog.logError("connect fail.Context has lost")
                }
            }else {
                flowExecutor.handler.post(ConnectTask(flowExecutor, ::initCallback))
            }
            Unit
        }
    }

    /**
     * 主动断开连接
     */
    fun disconnect2() {
        IMLog.logDebug("----- disconnect() -----")
        ImStatReporter.getInstance().addObserver(NonBlankCheck("disconnect()"))
        flowExecutor?.let { flowExecutor->
            flowExecutor.handler.post(DisconnectTask(flowExecutor))
            flowExecutor.handler.post(ReleaseTask(flowExecutor))
        }
    }

    /**
     * 通知发送错误信息
     */
    fun notifyPublishFailed(topicName: String, message: ReplyMessage?, code: Int, msg: String?) {
        // Local copy of the mutable field so the null check holds for the rest of the method.
        val dispatcher = dispatcher
        if (dispatcher == null) {
            if (IMLog.enabled) {
                IMLog.logWarning("notifyPublishFailed fail. dispatcher is null.")
            }
            return
        }

        // The reply's packageId selects the pending request; if none matches, nothing is notified
        // or reported.
        val sentMsg = PendingMessages.getMessageByPackageId(message?.packageId)
        if (sentMsg != null) {
            // Server-assigned message and session ids are copied onto the pending request before
            // listeners see it.
            if (message != null) {
                sentMsg.setMessageId(message.message_id)
                sentMsg.setSessionId(message.sessionId)
            }

            dispatcher.notifySendState(sentMsg.originTopicName, topicName, sentMsg, null, false, code, msg)

            // Only PublishMessage and PullMessage are reported to statistics; other request types
            // are notified but not counted.
            if (sentMsg is PublishMessage) {
                // 汇报到统计类中
                ImStatReporter.getInstance().reportPublish(sentMsg, code)
            } else if (sentMsg is PullMessage) {
                // 汇报到统计类中
                ImStatReporter.getInstance().reportPull(sentMsg, null, code)
            }
        }
    }

    /**
     * 处理发送回执结果
     */
    fun handleSendResult(originTopicName: String?, topicName: String?, message: ReqMessage?, code: Int) {
        // The whole method does nothing unless both the message and the dispatcher are non-null.
        val dispatcher = dispatcher

        if (message != null) {
            if (dispatcher != null) {
                val identify = message.identify
                if (identify != null) {
                    // The identify entry is dropped from the pending map before the result is
                    // dispatched.
                    PendingMessages.identifyMap.remove(identify)
                }
                // Error text comes from the numeric code alone; the callers' own message text is
                // not used here.
                val errMsg = AppUtils3.getMqttErrorMessage(code)
                dispatcher.notifySendState(originTopicName, topicName, message, null, false, code, errMsg)

                // 汇报上行详情
                if (message is PublishMessage) {
                    // 汇报到统计类中
                    ImStatReporter.getInstance().reportPublish(message, code)
                } else if (message is PullMessage) {
                    // 汇报到统计类中
                    ImStatReporter.getInstance().reportPull(message, null, code)
                }
            }
        }
    }

    /**
     * 发送一条信息
     */
    fun publish2(message: PublishMessage) {
        // Group sessions map to GROUP_TOPIC and Signal sessions to SIGNAL_TOPIC; any other session
        // type stays ALL_TOPIC.
        var topicType: IMTopicType = IMTopicType.ALL_TOPIC
        if (message.sessionType == SessionType.Group.type) {
            topicType = IMTopicType.GROUP_TOPIC
        } else if (message.sessionType == SessionType.Signal.type) {
            topicType = IMTopicType.SIGNAL_TOPIC
        }
        IMLog.logDebug("----- " + "publish() ----- topicType=" + topicType)

        ImStatReporter.getInstance().addObserver(NonBlankCheck("publish()"))
        flowExecutor?.let { flowExecutor ->
            flowExecutor.handler.post(PublishTask(flowExecutor, message, topicType))
        }
    }


    /**
     * 拉用户消息
     */
    fun pullMessages2(message: PullMessage) {
        IMLog.logDebug("----- " + "pullMessages() -----")
        ImStatReporter.getInstance().addObserver(NonBlankCheck("pullMessages()"))

        flowExecutor?.let{ flowExecutor->
            val topicType = IMTopicType.ALL_TOPIC

            // Shared prefix for the three validation failures below; each appends its own reason.
            var logMsg = "publishReadedMessage failed!! "

            val currentLoginUserId = message.getCurrentLoginUserId()
            if (TextUtils.isEmpty(currentLoginUserId)) {
                if (IMLog.enabled) {
                    logMsg += "currentLoginUserId = [$currentLoginUserId]"
                    IMLog.logError(logMsg)
                }
                // let is inline, so this return leaves pullMessages2 itself and no PullTask is
                // posted.
                return
            }

            val pullInfoList = message.pullInfoList
            if (pullInfoList == null) {
                if (IMLog.enabled) {
                    logMsg += "pullInfoList is null..."
                    IMLog.logError(logMsg)
                }
                return
            }

            // An empty list is rejected just like a null one.
            if (pullInfoList.size == 0) {
                if (IMLog.enabled) {
                    logMsg += "pullInfoList size is 0."

                    IMLog.logError(logMsg)
                }
                return
            }

            // 检查一下参数
            if (message.pullInfoList.size > 0) {
                for (fetchSessionMessage in message.pullInfoList) {
                    // Blank fields are patched in place on the caller's message instead of
                    // rejecting it, e.g. an empty minMessageId becomes "0" while a blank
                    // maxMessageId or pullId becomes a single space.
                    if (TextUtils.isEmpty(fetchSessionMessage.minMessageId) ||
                            TextUtils.isEmpty(fetchSessionMessage.maxMessageId) ||
                            TextUtils.isEmpty(fetchSessionMessage.pullId)) {
                        if (IMLog.enabled) {
                            IMLog.logError("Before check publishReadedMessage parameter null... fetchSessionMessage = $fetchSessionMessage")
                        }
                        if (TextUtils.isEmpty(fetchSessionMessage.minMessageId)) {
                            fetchSessionMessage.minMessageId = "0"
                        }
                        if (TextUtils.isEmpty(fetchSessionMessage.maxMessageId)) {
                            fetchSessionMessage.maxMessageId = " "
                        }
                        if (TextUtils.isEmpty(fetchSessionMessage.pullId)) {
                            fetchSessionMessage.pullId = " "
                        }
                        if (IMLog.enabled) {
                            IMLog.logError("After check publishReadedMessage parameter null... fetchSessionMessage = $fetchSessionMessage")
                        }
                    }
                }
            }

            flowExecutor.handler.post(PullTask(flowExecutor, topicType, message))
        }
    }

    /**
     * 订阅群
     */
    fun subscribeGroups(vararg groupIds: String) {
        IMLog.logDebug("----- subscribeGroup() -----")
        ImStatReporter.getInstance().addObserver(NonBlankCheck("subscribeGroup()"))
        flowExecutor?.let { flowExecutor ->
            flowExecutor.handler.post(SubscribeGroupTask(flowExecutor, arrayOf(*groupIds), imBuilder?.authInfo))
        }
    }

    /**
     * 取消订阅群
     */
    fun unsubscribeGroups(vararg groupIds: String) {
        IMLog.logDebug("----- unSubscribeGroup() -----")
        ImStatReporter.getInstance().addObserver(NonBlankCheck("unSubscribeGroup()"))
        flowExecutor?.let { flowExecutor ->
            flowExecutor.handler.post(UnSubscribeGroupTask(flowExecutor, arrayOf(*groupIds)))
        }
    }

    
    /**
     * 处理回调——状态变化
     * [newState] 当前的状态
     * [code] 错误码
     * [msg] 错误信息
     */
    fun onStatusChanged(newState: Int, code: Int, msg: String?) {
        if (IMLog.enabled) {
            IMLog.logDebug("statusChange : state=" + newState + " , mState="+state+ " , code="+code + " , errorMessage=" + msg)
        }
        ImStatReporter.getInstance().addObserver(NonBlankCheck("statusChange( state: $newState, oldState: $state, ${AppUtils3.formatDateTime(System.currentTimeMillis())})"))
        // A repeated state returns before subscription, dispatcher notification or reconnect
        // handling run.
        if (newState == state) {
            return
        }
        state = newState

        // Only state 1 subscribes; every other state skips the SubscribeTask.
        if(newState != 1){// 非已连接状态，拼接错误信息文字
            val connectMessage = AppUtils3.getConnectReturnMessage(code)
            val errMsg = msg + "(" + (if ("unknown" == connectMessage) AppUtils3.getMqttErrorMessage(code) else connectMessage) + ")"
        }else {// 已连接，订阅话题
            IMLog.logDebug("----- subscribe() -----")
            if (IMLog.enabled) {
                IMLog.logDebug("subscribe() imBuilder.eventListener = " + imBuilder?.authInfo )
            }
            ImStatReporter.getInstance().addObserver(NonBlankCheck("subscribe()"))
            flowExecutor?.let { flowExecutor->
                flowExecutor.handler.post(SubscribeTask(flowExecutor, imBuilder?.authInfo))
            }
        }

        // 通知回调，0x400 为状态消息标记
        val dispatcher = dispatcher
        dispatcher?.let {
            // The message code is state OR 0x400, arg1 carries the error code, arg2 is -1 and obj
            // is the text; for example, state 1 gives 0x401.
            val msg0 : Message = Message.obtain(dispatcher.handler, state or 0x400, code, -1, msg)
            msg0.sendToTarget()
        }

        flowExecutor?.let { flowExecutor->
            val reConnect = fun (){
                // Queues disconnect and release, then a second release, then a new connect, all
                // posted in this order to the executor's handler.
                disconnect2()
                release()
                connect2()
            }

            // 连接成功后标记已订阅
            if (newState == 1)  flowExecutor.connectFlow.subscribed = true
            if (newState == 2) {
                // Rotation is attempted only for code -1 before any successful connection, and
                // only when the network is available.
                if (code == -1 && !flowExecutor.connectFlow.subscribed) {
                    if(NetworkUtils2.isNetworkAvailable()) {// 网络可用才 异常切换
                        flowExecutor.builder.application?.let { ctx->
                            val address = AddressCache.loadCachedAddress(ctx)
                            if(!TextUtils.isEmpty(address)) {// 地址可用才切换
                                var isChanged = false
                                // The raw comma-separated list is read straight from the
                                // "IMAddressCache" preferences under key "Address".
                                val addressCache = ctx.getSharedPreferences("IMAddressCache", Context.MODE_PRIVATE)
                                val addresses: String? = addressCache.getString("Address", null)
                                if(addresses!=null && addresses.length > 0){
                                    // A single address without a comma is left unchanged, so the
                                    // comparison below finds no change and no reconnect happens.
                                    if(addresses.contains(",")){// 必定两个或更多地址才使用
                                        // 轮换地址：首个地址移到末尾
                                        val list = addresses.split(",").toMutableList()
                                        val firstHost = list[0]
                                        for (i in 1 until list.size) { list[i - 1] = list[i] }
                                        list[list.size - 1] = firstHost
                                        val sb = StringBuilder()
                                        list.forEach { sb.append(it).append(",") }
                                        if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
                                        AddressCache.saveAddress(ctx, sb.toString())
                                    }
                                }
                                val newAddress = AddressCache.loadCachedAddress(ctx)
                                // 地址有变化才重连
                                if(newAddress!=null && address != newAddress) {
                                    isChanged = true
                                }
                                if(isChanged) {
                                    if (IMLog.enabled) {
                                        IMLog.logDebug("--- auto reconnect ---")
                                    }
                                    reConnect()
                                }
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * release
     */
    private fun release() {
        // Queues only a ReleaseTask; used by the reconnect sequence between disconnect and
        // connect.
        IMLog.logDebug("----- " + "release() -----")
        ImStatReporter.getInstance().addObserver(NonBlankCheck("release()"))
        flowExecutor?.let { flowExecutor->
            flowExecutor.handler.post(ReleaseTask(flowExecutor))
        }
    }

    companion object {
        /**
         * Volatile so the unlocked first check in getInstance sees a fully built client published
         * by another thread.
         */
        @Volatile @JvmField var instance: IMClient? = null

        /**
         * Creates the shared client on first use, so this never returns null.
         */
        @JvmStatic
        fun getInstance(): IMClient {
            // Double-checked locking: the lock is taken only while no instance exists, and the
            // second check stops two threads from each creating one.
            if (instance == null) {
                synchronized(IMClient::class.java) {
                    if (instance == null) {
                        instance = IMClient()
                    }
                }
            }
            // Non-null here because the block above assigns it whenever it was null.
            return instance!!
        }
    }
}
