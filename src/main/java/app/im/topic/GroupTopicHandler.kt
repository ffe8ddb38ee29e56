/*
 * Handles group traffic on topics built as /topic/group/v2/<productId>/<id>. It subscribes and
 * unsubscribes in batches, publishes chat messages and sends pull requests. Successful sends are
 * recorded in PendingMessages maps so later results can find the message by token or identify.
 * Failed chat sends go straight to IMClient.handleSendResult.
 */
package app.im.topic

import android.text.TextUtils
import app.misc.util.AppUtils3
import app.mqtt.dispatch.IMClient
import app.signal.transform.MessageTransform
import im.topic.type.TopicTypeAdapter
import app.mqtt.listener.MessageListener
import im.message.HasReadMessage
import im.message.PublishMessage
import com.renvozo.mqtt.log.IMLog
import com.renvozo.mqtt.manager.IMBuilder
import com.renvozo.mqtt.manager.jni.MTMqttClient
import com.renvozo.mqtt.manager.topic.IMTopicType
import com.renvozo.mqtt.model.MessageType
import com.renvozo.mqtt.msg.PullMessage
import com.renvozo.mqtt.params.MTMqttPublishParameters

class GroupTopicHandler(private val builder: IMBuilder) : TopicHandler {

    companion object {}

    /**
     * Does nothing for group topics.
     */
    override fun acknowledge(mqttClient: MTMqttClient, listener: HasReadMessage?) {}

    /**
     * Group subscription goes through unsubscribeGroups, so this always returns -999.
     */
    override fun subscribe(mqttClient: MTMqttClient, listener: MessageListener?): Int {
        return -999
    }

    /**
     * Subscribes, despite the name, every non-empty group id at QoS 1 in one subscribeMany call.
     */
    override fun unsubscribeGroups(
        client: MTMqttClient, listener: MessageListener?, vararg groupIds: String
    ): Int {

        if (IMLog.enabled) {
            IMLog.logInfo("/// IMGroupTopic.subscribe() called with: groupIds.size = ${groupIds.size}")
        }
        if (groupIds.isEmpty()) {
            // An empty vararg returns -998 without touching the client.
            return -998
        }
        val topicNames: MutableList<String> = ArrayList()
        val qos: MutableList<Int> = ArrayList()
        for (groupId in groupIds) {
            // Blank ids are skipped. If all are blank, empty arrays are still passed to
            // subscribeMany.
            if (!TextUtils.isEmpty(groupId)) {
                // With productId "p1" and groupId "g7" this gives "/topic/group/v2/p1/g7".
                val topicName = String.format("/topic/group/v2/%s/%s", builder.productId, groupId)
                topicNames.add(topicName)
                // Added in step with topicNames, so index i of qosArray belongs to topic i.
                qos.add(1)
            }
        }
        val topicNameArray = topicNames.toTypedArray()
        val qosArray = qos.toIntArray()

        if (IMLog.enabled) {
            IMLog.logInfo("/// IMGroupTopic.subscribe() called with: topicNameArray.size = ${topicNameArray.size}")
        }
        return client.subscribeMany(topicNameArray, qosArray, listener)
    }

    override fun unsubscribe(client: MTMqttClient, vararg groupIds: String): Int {
        if (IMLog.enabled) {
            IMLog.logInfo("/// IMGroupTopic.unSubscribeGroup() called with: parameter - groupIds.size = ${groupIds.size}")
        }
        if (groupIds.isEmpty()) {
            // An empty vararg returns -997 without touching the client.
            return -997
        }
        val topicNames: MutableList<String> = ArrayList()
        for (groupId in groupIds) {
            if (!TextUtils.isEmpty(groupId)) {
                val topicName = String.format("/topic/group/v2/%s/%s", builder.productId, groupId)
                topicNames.add(topicName)
            }
        }
        // Only the topics for non-empty ids. It may be empty if every id was blank.
        val real = topicNames.toTypedArray()
        if (IMLog.enabled) {
            IMLog.logInfo("/// IMGroupTopic.unSubscribeGroup() called with: real - groupIds.size = ${real.size}")
        }
        return client.unsubscribeMany(real)
    }

    override fun publish(mqttClient: MTMqttClient, publishMessage: PublishMessage?): Int {
        AppUtils3.getMqttStatus(mqttClient)
        // Returned unchanged when publishMessage is null.
        var result = -999
        publishMessage?.let {
            // Builds the parameters for the topic of the message's receiverId, tagged as a group
            // topic.
            val params: MTMqttPublishParameters = MessageTransform.buildPublishParameters(
                builder,
                it,
                true,
                String.format("/topic/group/v2/%s/%s", builder.productId, it.receiverId),
                TopicTypeAdapter(IMTopicType.GROUP_TOPIC)
            )
            // Stores the resolved topic on the message so later handling can see where it was
            // sent.
            it.setOriginTopicName(params.topicName)
            if (IMLog.enabled) {
                IMLog.logInfo("IMGroupTopic.publish call(). publishMessage =$publishMessage")
            }
            result = mqttClient.publish(params, 0)
            if (IMLog.enabled) {
                IMLog.logInfo("IMGroupTopic.publish() called with: token = [" + params.token + "], result = " + result + ", packageId = " + it.identify)
            }
            // On failure nothing is recorded and the result is reported at once with a null second
            // argument.
            if (!AppUtils3.isSuccessCode(result)) {
                IMClient.getInstance().handleSendResult(params.topicName, null, it, result)
            } else {
                // The token is recorded under both packageIdMapToken and identifyTokens, so the
                // message can be found from its token or from its identify.
                PendingMessages.tokenMessages.put(params.token, it)
                PendingMessages.packageIdMapToken.put(it.identify, params.token)
                PendingMessages.identifyTokens.put(it.identify, params.token)

                if (IMLog.enabled) {
                    IMLog.logInfo(
                        "IMGroupTopic.publish put into packageIdMapToken, identify=" + it.identify
                                + " , token= " + params.token + " , msgType= " + it.messageType
                    )
                }
            }
        }
        return result
    }

    /**
     * Sends a Pull request at QoS 1, not retained, addressed to the group topic of the current
     * login user id.
     */
    override fun pullMessage(mqttClient: MTMqttClient, message: PullMessage?): Int {
        AppUtils3.getSubscribeStatus(mqttClient)
        // Returned unchanged when message is null.
        var result = -999
        message?.let {
            val params = MTMqttPublishParameters()
            if (IMLog.enabled) {
                IMLog.logInfo("IMGroupTopic.pullMessage() start... message:$message , it.currentLoginUserId=${it.currentLoginUserId} ")
            }

            params.topicName = String.format("/topic/group/v2/%s/%s", builder.productId, it.currentLoginUserId)
            it.setOriginTopicName(params.topicName)
            // The pull's identify serves as packageId, which keys packageIdMapToken below.
            params.packageId = it.identify
            params.createAt = System.currentTimeMillis()
            params.qos = 1
            params.retained = 0
            params.messageType = MessageType.Pull.type
            params.pullInfoList = it.pullInfoList
            params.sessionType = it.sessionType
            if (IMLog.enabled) {
                IMLog.logInfo("IMGroupTopic.pullMessage() start... message:$message , params=$params ")
            }
            // Unlike publish, this passes 1 as the second argument.
            result = mqttClient.publish(params, 1)
            // Only tokenMessages and packageIdMapToken are filled here. identifyTokens is not, and
            // a failed pull is only logged.
            if (AppUtils3.isSuccessCode(result)) {
                PendingMessages.tokenMessages.put(params.token, it)
                PendingMessages.packageIdMapToken.put(params.packageId, params.token)
                if (IMLog.enabled)
                    IMLog.logInfo("IMGroupTopic.pullMessage put into packageIdMapToken, identify=" + params.packageId + " , token= " + params.token)
            }
            if (IMLog.enabled) {
                IMLog.logInfo("IMGroupTopic.pullMessage() finish! token = [" + params.token + "], result = " + result)
            }
        }
        return result
    }
}
