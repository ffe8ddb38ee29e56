/*
 * Supplies the IM framework with settings, identity and reporting hooks, most of them read from
 * ImuiApiProvider.imuiApi. Constant flags and numbers decide which IM events are reported and set
 * fetch size, keep-alive and publish timeout. Environment, token, version and user getters go
 * straight to the app API. The send result callbacks look up the stored message on the shared IM
 * coroutine scope, then log it. A successful send also emits a "message_send_success" analytics
 * event. Both outputLog overloads go through the ifNeedIMLog gate.
 */
package com.im.imui.lotus.impl

import androidx.annotation.Keep
import app.im.helper.ImCoroutineScope
import app.im.util.DefaultConfig
import app.im.util.ImuiApiProvider
import app.pug.config.Logger2
import com.renvozo.library.lotus.base.LotusProxy
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.lotus.EnvEnum
import com.renvozo.modularimframework.lotus.IMStatisticsContract
import kotlinx.coroutines.launch

@Keep
@LotusProxy("MODULE_IM_STATISTICS")
class IMStatisticsImpl : IMStatisticsContract {
    private val TAG = "IMModular"

    override fun ifNeedIMLog(): Boolean {
        // 是否需要额外打印IM的一些必要日志
        return true
    }

    override fun isIMReportSubscribe(): Boolean {
        // IM 上报订阅
        return true
    }

    override fun isIMReportPull(): Boolean {
        // IM 上报拉取
        return true
    }

    override fun isIMReportNotify(): Boolean {
        //IM 上报消息来了
        return false
    }

    override fun isIMReportConnect(): Boolean {
// IM 上报连接
        return true
    }


    override fun getCurrentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    override fun getVersionName(): String {
        return ImuiApiProvider.imuiApi.getVersionName()
    }


    override fun getAccessToken(): String? {
        return ImuiApiProvider.imuiApi.getAccessToken()
    }


    override fun getEnv(): EnvEnum {
        val apiHostType = ImuiApiProvider.imuiApi.getHostType()
        // The host type is mapped by fixed codes: 1 is Online, 2 is Beta, 3 is Pre. Any other
        // value, such as 0 or 4, falls back to Dev.
        return when (apiHostType) {
            1 -> EnvEnum.Online
            2 -> EnvEnum.Beta
            3 -> EnvEnum.Pre
            else -> EnvEnum.Dev
        }
    }

    override fun getFetchCount(): Int {
        return 300
    }

    override fun getKeepAliveSecond(): Int {
        // 10 * 60 = 600 seconds, which is ten minutes.
        return 10 * 60
    }

    override fun getPublishTimeOut(): Long {
        // 3 * 60 * 1000 = 180000 milliseconds, or three minutes. The L suffix makes the product a
        // Long.
        return 3 * 60 * 1000L
    }

    override fun getSelfUser(): UserBean? {
        return ImuiApiProvider.imuiApi.getLoginUserBean()
    }

    override fun getUid(): String {
        return ImuiApiProvider.imuiApi.getLoginUserId()
    }

    override fun onLetterSendFailExport(messageId: String, userID: String, reason: String) {
        // The message lookup runs inside a launched coroutine, so the log line appears after this
        // method has returned. If no message is found, the safe calls print "null" for both
        // fields.
        ImCoroutineScope.scope.launch {
            val messageBean = IMHelper.messageRepository.findMessage(messageId)
            Logger2.i(TAG, "SendFail: msgId=${messageBean?.messageId}, messageType=${messageBean?.messageType}")
        }
    }

    override fun onLetterSendSuccessExport(messageId: String, userID: String) {
        ImCoroutineScope.scope.launch {
            val messageBean = IMHelper.messageRepository.findMessage(messageId)
            Logger2.i(TAG, "SendSuccess: msgId=${messageBean?.messageId}, messageType=${messageBean?.messageType}")
            // Worked cases: type 1 gives "file". Type 5 with formType 6 gives "sheet_card". Type 5
            // with any other formType gives "message". A message that cannot be found also gives
            // "message".
            val msgName = when (messageBean?.messageType) {
                0 -> "message"
                1 -> "file"
                5 -> when (messageBean.payload?.formType) {
                    5 -> "paid_design"
                    6 -> "sheet_card"
                    else -> "message"
                }
                else -> "message"
            }
            // The map holds non-null Any values, so each nullable id is turned into a string with
            // toString. A missing message therefore sends the literal text "null" for send_uid,
            // receive_id and message_id.
            val map = hashMapOf<String, Any>(
                "send_uid" to (messageBean?.senderId.toString()),
                "receive_id" to (messageBean?.receivedId.toString()),
                "message_type" to msgName,
                "message_id" to (messageBean?.messageId.toString()),
                "source" to DefaultConfig.source
            )
            ImuiApiProvider.imuiApi.clickEvent("message_send_success", map)
        }
    }

    override fun onLetterRecallInfoExport(messageId: String, status: String) {
        // This log runs on the caller's thread and is not gated by ifNeedIMLog.
        Logger2.i(TAG, "RecallInfo: msgId=${messageId}, status=${status}")
    }

    override fun onLetterConnectState(
        linkStatus: String,
        linkDuration: String,
        failReason: String
    ) {

    }

    override fun onLetterConversationListLoad(
        loadingPages: String,
        loadingTwig: String,
        failReason: String
    ) {

    }

    override fun outputLog(info: String) {
        // The one-argument form reuses the other overload with the fixed "IMModular" tag, so both
        // paths share the same gate.
        outputLog(TAG, info)
    }

    override fun outputLog(tag: String, info: String) {
        // ifNeedIMLog returns true, so every call logs now. If it returned false, both outputLog
        // overloads would go silent.
        if (ifNeedIMLog()) {
            Logger2.i(tag, info)
        }
    }

    override fun printAndUploadLog(msg: String) {
    }

    override fun printException(e: Exception) {
    }

    override fun reportToBugly(message: String) {
    }

    override fun switchBeta2(): Boolean {
        return false
    }

    override fun uploadConnectionStatus(status: Long, duration: Long, failReason: String) {
    }

    override fun uploadMsgSendStatus(sendTime: Long, messageId: String, receiverId: String, failReason: String) {
    }

    override fun userIsLogin(): Boolean {
        return ImuiApiProvider.imuiApi.isLogin()
    }
}
