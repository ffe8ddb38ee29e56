/*
 * Builds JSON statistics records for IM connection events and message traffic, and hands them to
 * an Apm uploader under the event name im_kit_stat. Each report method fills a fresh JSONObject,
 * usually starting from fillCommonFields, then adds an event_type and event-specific fields, with
 * nested objects stored as JSON strings. It optionally logs the record and passes it to
 * uploadReport. Connect, pull and subscribe reports first ask isReportAllowed, while state,
 * disconnect, publish and reconnect reports skip that check. The single instance comes from
 * getInstance; it creates its Apm on the first upload that finds an IM builder and refreshes the
 * user and environment context on every upload.
 */
package app.im

import analytics.core.AnalyticsFacade
import android.os.Build
import app.misc.util.AppUtils3
import app.mqtt.dispatch.IMClient
import com.renvozo.library.optimus.apm.Apm
import com.renvozo.library.optimus.apm.ApmConfig
import com.renvozo.modularimframework.IMHelper
import com.renvozo.mqtt.constant.IMAPIEnv
import com.renvozo.mqtt.log.IMLog
import com.renvozo.mqtt.model.Message
import com.renvozo.mqtt.model.type.EventMessageType
import com.renvozo.mqtt.model.type.UnreadMessageList
import com.renvozo.mqtt.msg.PullMessage
import com.renvozo.mqtt.msg.ReqMessage
import im.message.PublishMessage
import im.message.body.AudioMsgBody
import im.message.body.CardMsgBody
import im.message.body.CommandMsgBody
import im.message.body.EmoticonMsgBody
import im.message.body.EventMsgBody
import im.message.body.FileMsgBody
import im.message.body.NoticeMsgBody
import im.message.body.PictureMsgBody
import im.message.body.RelationMsgBody
import im.message.body.SignalMsgBody
import im.message.body.SpecialImageMsgBody
import im.message.body.TextMsgBody
import im.message.body.VideoMsgBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * IM APM统计上报
 */
class ImStatReporter private constructor() {


    /**
     * Created on the first uploadReport call that sees a builder; stays null, and creation is
     * tried again, while building yields null.
     */
    private var apm: Apm? = null
    /**
     * Appended to only under the instance lock in addObserver.
     */
    private val observers = ArrayList<NonBlankCheck>()

    /**
     * Adds the identity fields shared by most reports. With no IMClient builder nothing is added,
     * and uploadReport will then also find none unless one appears in between, so the record is
     * not sent. report_time is formatted from the current wall-clock time.
     */
    fun fillCommonFields(json: JSONObject) {
        val builder = IMClient.getInstance().imBuilder
        builder?.let {
            json.put("bizname", it.appId)
            json.put("sdk_version", "0.0.9.1")
            json.put("client_id", it.buildRequestPath())
            json.put("report_time", AppUtils3.formatDateTime(System.currentTimeMillis()))
            json.put("connect_id", it.getConnectId())
            json.put("pre_connect_id", it.getPreConnectId())
        }
    }

    /**
     * Returns without reporting when connect reporting is disabled. It writes the common fields
     * inline and adds a code, the reconnect attempt count and a nested connect object holding the
     * address and, only when non-null, the error.
     */
    fun reportConnect(address: String, result: Int, error: String?, currentReConnectCount: Int) {
        if (!isReportAllowed("connect")) {
            if(IMLog.enabled){
                IMLog.logDebug("reportConnect --> Not allowed to report")
            }
            return
        }
        val json = JSONObject()

        val builder = IMClient.getInstance().imBuilder
        builder?.let {
            json.put("bizname", it.appId)
            json.put("sdk_version", "0.0.9.1")
            json.put("client_id", it.buildRequestPath())
            json.put("report_time", AppUtils3.formatDateTime(System.currentTimeMillis()))
            // Unlike fillCommonFields, this puts the connect id under pre_connect_id and leaves
            // connect_id empty. The pre-connect id is not reported.
            json.put("pre_connect_id", it.getConnectId())
            json.put("connect_id", "")
        }

        json.put("code", result)
        json.put("currentReconnectCount", currentReConnectCount)
        json.put("event_type", "connect")
        val connectJson = JSONObject()
        connectJson.put("address", address)
        if (error != null) {
            connectJson.put("error", error)
        }
        // Nested objects are stored as serialized strings rather than JSON children, as in the
        // other reports.
        json.put("connect", connectJson.toString())
        // The Throwable is never thrown; it only captures the caller's stack so the report shows
        // which path triggered the connect.
        json.put("callStack", IMLog.getStackTraceString(Throwable("调用堆栈为:")))
        if(IMLog.enabled){
            IMLog.logDebug("/// reportConnect --> json = $json")
        }
        uploadReport(json)
    }

    /**
     * With a builder present, connect, pull, subscribe and notify follow the switches in
     * IMHelper's statistics config. With no builder, connect and pull default to allowed and
     * subscribe and notify to denied. Any other type string is always allowed, e.g.
     * isReportAllowed("state") returns true.
     */
    fun isReportAllowed(type: String): Boolean {
        val builder = IMClient.getInstance().imBuilder
        return when (type) {
            "connect" -> builder?.let { IMHelper.getStatistics().isIMReportConnect() } ?: true
            "pull" -> builder?.let { IMHelper.getStatistics().isIMReportPull() } ?: true
            "subscribe" -> builder?.let { IMHelper.getStatistics().isIMReportSubscribe() } ?: false
            "notify" -> builder?.let { IMHelper.getStatistics().isIMReportNotify() } ?: false
            else -> true
        }
    }

    fun reportConnectState(result: Int, error: String?) {
        // 状态上报不做必要性判断，直接上报
        val json = JSONObject()
        fillCommonFields(json)
        json.put("event_type", "state")
        json.put("state_code", result)
        // org.json's put with a null value removes the key, so a null error leaves no error field
        // rather than a JSON null.
        json.put("error", error)
        if(IMLog.enabled){
            IMLog.logDebug("/// reportConnectState --> json = $json")
        }
        uploadReport(json)
    }

    fun reportDisConnect(address: String, error: String?) {
        val json = JSONObject()
        fillCommonFields(json)
        json.put("event_type", "disconnect")
        val disConnectJson = JSONObject()
        disConnectJson.put("address", address)
        // A null error likewise leaves reason out of the nested object.
        disConnectJson.put("reason", error)
        json.put("disConnect", disConnectJson.toString())
        json.put("callStack", IMLog.getStackTraceString(Throwable("调用堆栈为:")))
        if(IMLog.enabled){
            IMLog.logDebug("/// reportDisConnect --> json = $json")
        }
        uploadReport(json)
    }

    /**
     * Always uploads. The type label comes from the message body class, and event bodies are
     * further split by eventMessageType; a body or event type not listed is reported as Unknown.
     */
    fun reportPublish(message: PublishMessage, result: Int) {
        // 直接上报，不检查必要性

        val json = JSONObject()
        fillCommonFields(json)
        json.put("event_type", "publish")
        json.put("code", result)
        json.put("packageId", message.getIdentify())
        val pubJson = JSONObject()
        // 根据消息体类型确定上报的类型名
        val msgBodyCls = when (message.msgBody) {
            is TextMsgBody -> "Text"
            is AudioMsgBody -> "Audio"
            is VideoMsgBody -> "Video"
            is EmoticonMsgBody -> "Emoticon"
            is EventMsgBody -> when (message.eventMessageType) {
                EventMessageType.DelMessage.type -> "DelMessage"
                EventMessageType.DelSession.type -> "DelSession"
                EventMessageType.Recall.type -> "Recall"
                EventMessageType.Subscribe.type -> "Subscribe"
                EventMessageType.SpoilMedia.type -> "SpoilMedia"
                EventMessageType.GroupAudit.type -> "GroupAudit"
                EventMessageType.ClearUnRead.type -> "ClearUnRead"
                EventMessageType.PullSession.type -> "PullSession"
                EventMessageType.TopSession.type -> "TopSession"
                EventMessageType.UnTopSession.type -> "UnTopSession"
                else -> "Unknown"
            }

            is PictureMsgBody -> "Picture"
            is CardMsgBody -> "Card"
            is NoticeMsgBody-> "Notice"
            is RelationMsgBody -> "Relation"
            is CommandMsgBody-> "Command"
            is SignalMsgBody-> "Signal"
            is FileMsgBody-> "File"
            is SpecialImageMsgBody -> "SpecialImage"
            else -> "Unknown"
        }
        pubJson.put("type", msgBodyCls)
        pubJson.put("receiver_id", message.receiverId)
        pubJson.put("sender_id", message.senderId)
        // Both ids go under msg_id, so a non-null eventMessageId replaces the message id written
        // on the previous line.
        message.getMessageId()?.let { pubJson.put("msg_id", it) }
        message.eventMessageId?.let { pubJson.put("msg_id", it) }
        json.put("publish", pubJson.toString())
        if(IMLog.enabled){
            IMLog.logDebug("/// reportPublish --> json = $json")
        }
        uploadReport(json)
    }

    /**
     * Returns without reporting for a null request or when pull reporting is off. Pull details are
     * added only for PullMessage requests: one array entry per pull info, plus a summary of the
     * response payload when there is one.
     */
    fun reportPull(message: ReqMessage?, responseMessage: Message?, result: Int) {
        if (message == null) return
        if (!isReportAllowed("pull")) {
            if(IMLog.enabled){
                IMLog.logDebug("reportPull --> Not allowed to report")
            }
            return
        }

        val json = JSONObject()
        fillCommonFields(json)
        json.put("event_type", "pull")
        json.put("code", result)
        json.put("packageId", message.getIdentify())

        if (message is PullMessage) {
            val pullInfoList = message.pullInfoList
            if (pullInfoList != null) {
                val dataArray = JSONArray()
                for (item in pullInfoList) {
                    val itemJson = JSONObject()
                    itemJson.put("count", item.fetchCount)
                    itemJson.put("min_id", item.minMessageId)
                    itemJson.put("max_id", item.maxMessageId)
                    itemJson.put("pull_id", item.pullId)
                    dataArray.put(itemJson)
                }
                val pullJson = JSONObject()
                pullJson.put("data", dataArray)
                json.put("pull", pullJson.toString())
            }

            // The payload is cast to UnreadMessageList, so a payload of another type throws here
            // before anything is uploaded.
            responseMessage?.payload?.let { payload ->
                val unreadMessageList = payload as UnreadMessageList
                val unreadJson = JSONObject()
                unreadJson.put("hasmore", unreadMessageList.hasMore())
                unreadJson.put("unread_count", unreadMessageList.getUnreadCount())
                // count is the size of the message map list, or 0 when that list is null; e.g. a
                // list of 3 maps gives count 3.
                unreadJson.put(
                    "count",
                    if (unreadMessageList.getMsgMapList() != null) unreadMessageList.getMsgMapList()?.size else 0
                )
                json.put("unreadData", unreadJson.toString())
            }
        }

        // The upload happens before the debug log, so the logged JSON is the record that was sent.
        uploadReport(json)

        if(IMLog.enabled){
            IMLog.logDebug("/// reportPull --> json = $json")
        }

        // Clearing pullInfoList means a later report on the same PullMessage object carries no
        // pull section; json already holds a serialized copy, so this upload is unaffected.
        if (message is PullMessage) {
            message.pullInfoList = null
        }
    }

    /**
     * Always uploads, unlike reportConnect, and adds no call stack; a null error leaves the nested
     * reconnect object without an error key.
     */
    fun reportReConnect(address: String, result: Int, error: String?, reConnectCount: Int) {
        val json = JSONObject()
        fillCommonFields(json)
        json.put("code", result)
        json.put("currentReconnectCount", reConnectCount)
        json.put("event_type", "reconnect")
        val reconnectJson = JSONObject()
        reconnectJson.put("address", address)
        reconnectJson.put("error", error)
        json.put("reconnect", reconnectJson.toString())
        if(IMLog.enabled){
            IMLog.logDebug("/// reportReConnect --> json = $json")
        }
        uploadReport(json)
    }

    /**
     * Gated by the subscribe switch, which is off when no builder exists; subStr is added only
     * when non-null.
     */
    fun reportSubscribe(subStr: String?) {
        if (!isReportAllowed("subscribe")) {
            if(IMLog.enabled){
                IMLog.logDebug("reportSubscribe --> Not allowed to report")
            }
            return
        }

        val json = JSONObject()
        fillCommonFields(json)
        json.put("event_type", "subscribe")
        subStr?.let { json.put("subStr", it) }
        if(IMLog.enabled){
            IMLog.logDebug("/// reportSubscribe --> json = $json")
        }
        uploadReport(json)
    }

    /**
     * Sends nothing when IMClient has no builder. Otherwise it builds the Apm on first use,
     * seeding gid, app version code and device model. On every call it then resets gid, access
     * token, test flag and user id from the current builder, so the context follows user or
     * environment changes before the async upload.
     */
    fun uploadReport(json: JSONObject) {
        val builder = IMClient.getInstance().imBuilder
        val reportApm: Apm?
        if (builder != null) {
            // 首次上报时创建 Apm 并写入设备与版本信息
            if (apm == null) {
                val newApm = Apm.Builder(builder.application)
                    .config(
                        ApmConfig(
                            "YOUR_APM_APP_ID",
                            "YOUR_APM_RSA_PUBLIC_KEY",
                            "YOUR_APM_APP_SECRET"
                        )
                    )
                    .build()
                apm = newApm
                // If build returns null, apm stays null and creation is tried again on the next
                // upload.
                newApm?.apmContext?.let { ctx ->
                    ctx.setGid(AnalyticsFacade.getGid())
                    val pm = builder.application.packageManager
                    ctx.setAppVersion(pm.getPackageInfo(builder.application.packageName, 16384).versionCode)
                    ctx.setDeviceModel(Build.MODEL)
                }
            }
            apm?.apmContext?.let { ctx ->
                ctx.setGid(AnalyticsFacade.getGid())
                ctx.setAccessToken(builder.userInfo?.getAccessToken())
                // The test flag is true only for the IMAPIEnv.TEST environment.
                ctx.setTest(builder.env == IMAPIEnv.TEST)
                ctx.setUid(builder.userInfo?.getUserId())
            }
            reportApm = apm
        } else {
            reportApm = null
        }
        reportApm?.uploadAsync("im_kit_stat", json, null, null)
    }

    /**
     * Appends under the instance lock; adding the same observer twice keeps both entries, since
     * ArrayList allows duplicates.
     */
    fun addObserver(observer: NonBlankCheck) {
        synchronized(this) {
            observers.add(observer)
        }
    }

    companion object {
        @Volatile
        private var instance: ImStatReporter? = null

        @JvmStatic
        fun getInstance(): ImStatReporter {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside the lock stops two threads from each creating an
            // instance.
            return (instance ?: synchronized(ImStatReporter::class.java) {
                instance ?: ImStatReporter().also { instance = it }
            })
        }
    }
}
