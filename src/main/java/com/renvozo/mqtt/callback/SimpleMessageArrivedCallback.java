package com.renvozo.mqtt.callback;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.misc.util.AppUtils3;
import app.im.ImStatReporter;
import app.mqtt.dispatch.ConnectInfo;
import app.mqtt.dispatch.IMClient;
import app.mqtt.dispatch.MessageDispatcher;
import app.im.topic.PendingMessages;
import im.message.NotifyMessage;
import im.message.NotifyPacket;
import im.message.PublishMessage;
import im.message.body.MsgBodyXi;

import com.renvozo.mqtt.log.IMLog;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.model.MTMqttMessage;
import com.renvozo.mqtt.model.Message;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.model.type.GroupRelationType;
import com.renvozo.mqtt.model.type.NotifyMessageList;
import com.renvozo.mqtt.model.type.ReplyMessage;
import com.renvozo.mqtt.model.type.SessionInfoMessage;
import com.renvozo.mqtt.model.type.UnreadMessageList;
import com.renvozo.mqtt.msg.ReqMessage;


import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现消息的回调，外部可参照此方案处理消息
 */
@Keep
public class SimpleMessageArrivedCallback implements MTMqttMessageArrivedCallback {
    @Override
    public void onMessageArrived(String topicName, Object mtMqttMessage) throws PackageManager.NameNotFoundException, JSONException {
        if (IMLog.enabled) {
            String msg = "onMessageArrived:" + topicName + "  message:" + mtMqttMessage;
            msg = msg + " instanceof MTMqttMessage = " + (mtMqttMessage instanceof MTMqttMessage);
            IMLog.logDebug(msg);
        }

        if (mtMqttMessage instanceof MTMqttMessage) {
            MessageDispatcher dStub = IMClient.getInstance().dispatcher;

            if (dStub != null) {
                MTMqttMessage mqttMessage = (MTMqttMessage) mtMqttMessage;
                if (IMLog.enabled) {
                    IMLog.logDebug("/// receivedMessage in java : " + "topicName=" + topicName + ", \n msgType=" + mqttMessage.msgType + ", \n mqttMessage=" + mqttMessage);
                }

                NotifyMessage notifyMessage;
                Message msg = (Message) mqttMessage.payloadObject;
                if (msg == null) {
                    if (IMLog.enabled) {
                        IMLog.logError("------- receivedMessage in java :  but mqttMessage is null -----");
                    }
                } else {
                    int msgType = msg.type;
                    if (msgType == 0) {
                        notifyMessage = AppUtils3.transformNormalMessage(msg);

                        if (notifyMessage != null) {
                            // 自已在本设备发的消息，不丢给应用

                            if (notifyMessage.sessionType == 2 && PendingMessages.isSentFromThisDevice(msg.packageId)) {
                                IMBuilder imBuilder = IMClient.getInstance().imBuilder;
                                if (imBuilder != null) {
                                    ConnectInfo userInfo = imBuilder.userInfo;
                                    if (userInfo != null) {
                                        String myUid = userInfo.getUserId();
                                        String senderId = notifyMessage.senderId;
                                        if (!TextUtils.isEmpty(myUid) && senderId.equals(myUid)) {
                                            if (IMLog.enabled) {
                                                IMLog.logDebug("receivedNormalMessage but send from myself, ignore.");
                                            }
                                            return;
                                        }
                                    }
                                }
                            }

                            dStub.messageListener.onReceiptReceived(topicName, notifyMessage);
                        } else {
                            if (IMLog.enabled) {
                                IMLog.logWarning("receivedNormalMessage fail.message is null.");
                            }
                        }
                    } else if (msgType == 1) {
                        return;

                    } else if (msgType == 2) {
                        notifyMessage = AppUtils3.transformRelationMessage(msg);

                        if (notifyMessage != null) {

                            int relationType = notifyMessage.relationType;
                            // 解散了群聊，则取消订阅
                            if (relationType == GroupRelationType.DismissGroup.getType()) {
                                IMClient.getInstance().unsubscribeGroups(notifyMessage.groupId);
                                if (IMLog.enabled) {
                                    IMLog.logDebug("checkRelationMessage() relationType=" + relationType + ", call unSubscribeGroup() 1.");
                                }
                            }

                            // 被移出群聊，则取消订阅
                            if (relationType == GroupRelationType.RemoveGroup.getType()) {
                                IMBuilder imBuilder = IMClient.getInstance().imBuilder;
                                if (imBuilder != null) {
                                    ConnectInfo connectInfo = imBuilder.userInfo;
                                    if (connectInfo != null) {
                                        String userId = connectInfo.getUserId();
                                        String groupOperationId = notifyMessage.groupOperationId;

                                        if (IMLog.enabled) {
                                            IMLog.logDebug("checkRelationMessage() userId=" + userId + ",groupOperationId=" + groupOperationId);
                                        }
                                        if (!TextUtils.isEmpty(userId)) {
                                            if (groupOperationId.equals(userId)) {
                                                IMClient.getInstance().unsubscribeGroups(notifyMessage.groupId);
                                                if (IMLog.enabled) {
                                                    IMLog.logDebug("checkRelationMessage() relationType=" + relationType + ", call unSubscribeGroup() 2.");
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            dStub.messageListener.onReceiptReceived(topicName, notifyMessage);
                        } else {
                            if (IMLog.enabled) {
                                IMLog.logWarning("receivedRelationMessage fail.message is null.");
                            }
                        }
                    } else if (msgType == 3) {
                        ReplyMessage replyMessage = (ReplyMessage) msg.payload;

                        if (replyMessage == null) {
                            if (IMLog.enabled) {
                                IMLog.logWarning("notifyPublishFailed > message.payload is null.");
                            }
                            IMClient.getInstance().notifyPublishFailed(topicName, null, -1, null);
                            return;
                        }

                        if (IMLog.enabled) {
                            IMLog.logDebug("receivedMessage type=>ReplyMsg, packageId = " + replyMessage.packageId + ", mqtt_msg_Id = " + mqttMessage.msgid + " server_im_id = " + msg.messageId +
                                    ", code = " + replyMessage.code + ", reason = " + replyMessage.reason + ", msgId = " + replyMessage.message_id + ", createAt = " + msg.createdAt +
                                    ", preMessageId = " + replyMessage.preMessageId + ", sessionId = " + replyMessage.sessionId);
                        }

                        boolean isReturnTimeout = false;
                        String packageIdentify = msg.packageId;
                        if (!TextUtils.isEmpty(packageIdentify)) {
                            isReturnTimeout = PendingMessages.timeoutPackages.get(packageIdentify) != null;
                            if (IMLog.enabled) {
                                IMLog.logDebug("checkIsPublishTimeoutMessage packageIdentify=" + packageIdentify + " , result = " + isReturnTimeout);
                            }
                        }
                        if (!isReturnTimeout) {
                            boolean isSuccess = AppUtils3.isSuccessCode(replyMessage.code);
                            if (IMLog.enabled) {
                                IMLog.logDebug("IM.checkResultSuccess:" + isSuccess);
                            }
                            if (isSuccess) {
                                IMClient client = IMClient.getInstance();
                                ReqMessage reqMessage = PendingMessages.getRequest(replyMessage.packageId);
                                if (IMLog.enabled) {
                                    IMLog.logDebug("IMManager -> notifyPublishSuccess() call. reqMessage=" + reqMessage + " \uff0c packageId=" + replyMessage.packageId);
                                }
                                if (reqMessage != null) {
                                    reqMessage.setMessageId(replyMessage.message_id);
                                    reqMessage.setSessionId(replyMessage.sessionId);
                                    MessageDispatcher dispatcher = client.dispatcher;
                                    if (dispatcher != null) {
                                        dispatcher.notifySendState(reqMessage.getOriginTopicName(), topicName, reqMessage, replyMessage, true, 0, null);
                                    }
                                    if (reqMessage instanceof PublishMessage) {
                                        ImStatReporter reporter = ImStatReporter.getInstance();
                                        reporter.reportPublish((PublishMessage) reqMessage, replyMessage.code);
                                    }
                                }
                            } else {
                                IMClient.getInstance().notifyPublishFailed(topicName, replyMessage, replyMessage.code, replyMessage.reason);
                            }
                        } else {
                            if (IMLog.enabled) {
                                IMLog.logDebug("receivedReplyMessage but already return timeout... isReturnTimeout=" + isReturnTimeout + ", message.packageID= " + msg.packageId);
                            }
                        }
                    } else if (msgType == 4) {
                        NotifyMessageList notifyMessageList = (NotifyMessageList) msg.payload;
                        if (notifyMessageList != null) {
                            LinkedList<SessionInfoMessage> listInfo = notifyMessageList.getSessionInfoMsgList();

                            LinkedList<NotifyPacket> listInfoTrans = new LinkedList<>();
                            if (listInfo != null) {
                                if (IMLog.enabled) {
                                    IMLog.logDebug("receivedNotifySessionMessage type = NotifyMes, size = " + listInfo.size());
                                }

                                if (!listInfo.isEmpty()) {
                                    for (SessionInfoMessage value : listInfo) {
                                        Message msgX = value.getLatestMsg();

                                        if (msgX != null) {
                                            if (IMLog.enabled) {
                                                IMLog.logDebug("receivedNotifySessionMessage msg.type=" + msgX.type);
                                            }
                                            NotifyPacket notifyPacket;
                                            if (MessageType.Normal.type == msgX.type) {
                                                notifyPacket = new NotifyPacket(value.getUid(), value.getUnreadCount(), AppUtils3.transformNormalMessage(value.getLatestMsg()));
                                            } else if (MessageType.Event.type == msgX.type) {
                                                notifyPacket = new NotifyPacket(value.getUid(), value.getUnreadCount(), AppUtils3.transformEventMessage(value.getLatestMsg()));
                                            } else if (MessageType.Relation.type == msgX.type) {
                                                NotifyMessage message1 = AppUtils3.transformRelationMessage(value.getLatestMsg());

                                                notifyPacket = new NotifyPacket(value.getUid(), value.getUnreadCount(), message1);
                                            } else if (MessageType.Signal.type == msgX.type) {
                                                NotifyMessage message1 = AppUtils3.transformSignalMessage(value.getLatestMsg());
                                                notifyPacket = new NotifyPacket(value.getUid(), value.getUnreadCount(), message1);
                                            } else {
                                                notifyPacket = null;
                                            }

                                            if (notifyPacket != null) {
                                                value.isPinned();
                                                listInfoTrans.add(notifyPacket);
                                            }
                                        }
                                    }
                                }
                            }

                            java.util.LinkedHashMap<String, SessionInfoMessage> mapInfo2 = notifyMessageList.getSessionMsgMapInfo();
                            LinkedHashMap<String, NotifyPacket> mapInfoTrans = null;

                            if (mapInfo2 != null) {
                                if (IMLog.enabled) {
                                    IMLog.logDebug("receivedNotifySessionMessage type = NotifyMes, size = " + mapInfo2.size());
                                }

                                java.util.LinkedHashMap<String, SessionInfoMessage> mapInfo = mapInfo2;

                                mapInfoTrans = new java.util.LinkedHashMap<>(mapInfo.size());

                                if (!mapInfo.isEmpty()) {
                                    for (java.util.Map.Entry<String, SessionInfoMessage> entry : mapInfo.entrySet()) {
                                        SessionInfoMessage value = entry.getValue();

                                        Message msgX = value.getLatestMsg();

                                        if (msgX != null) {
                                            if (IMLog.enabled) {
                                                IMLog.logDebug("receivedNotifySessionMessage msg.type=" + msgX.type);
                                            }

                                            String key = entry.getKey();
                                            NotifyPacket notifyPacket;
                                            if (MessageType.Normal.type == msgX.type) {
                                                notifyPacket = new NotifyPacket(key, value.getUnreadCount(), AppUtils3.transformNormalMessage(value.getLatestMsg()));
                                            } else if (MessageType.Event.type == msgX.type) {
                                                notifyPacket = new NotifyPacket(key, value.getUnreadCount(), AppUtils3.transformEventMessage(value.getLatestMsg()));
                                            } else if (MessageType.Relation.type == msgX.type) {
                                                NotifyMessage message1 = AppUtils3.transformRelationMessage(value.getLatestMsg());

                                                notifyPacket = new NotifyPacket(key, value.getUnreadCount(), message1);
                                            } else if (MessageType.Signal.type == msgX.type) {
                                                NotifyMessage message1 = AppUtils3.transformSignalMessage(value.getLatestMsg());
                                                notifyPacket = new NotifyPacket(key, value.getUnreadCount(), message1);
                                            } else {
                                                continue;
                                            }
                                            value.getCount();
                                            mapInfoTrans.put(key, notifyPacket);
                                        }
                                    }
                                }
                            }

                            if (listInfoTrans.size() == 0 && (mapInfoTrans == null || mapInfoTrans.size() == 0)) {
                                if (IMLog.enabled) {
                                    IMLog.logWarning("Notify is null. mapInfoTrans and listInfoTrans is null.");
                                }
                            }
                            dStub.messageListener.onMessagesLoaded(topicName, mapInfoTrans, listInfoTrans, notifyMessageList.isHasMore(), notifyMessageList.getTotalUnReadCount());
                            ImStatReporter stat = ImStatReporter.getInstance();
                            // 符合条件才上报
                            if (!stat.isReportAllowed("notify")) {
                                if (IMLog.enabled) {
                                    IMLog.logDebug("reportNotify --> Not allowed to report");
                                }
                                return;
                            }
                            // 上报字段
                            final JSONObject json = new JSONObject();
                            stat.fillCommonFields(json);
                            // 事件类型为未读消息
                            json.put("event_type", "notify");
                            final JSONArray notifyArr = new JSONArray();
                            // 构造sessionMsg

                            Map<String, SessionInfoMessage> map = notifyMessageList.getSessionMsgMapInfo();
                            if (map != null) {
                                for (Map.Entry<String, SessionInfoMessage> info : map.entrySet()) {
                                    JSONObject obj = new JSONObject();
                                    String key = info.getKey();
                                    SessionInfoMessage value = info.getValue();
                                    obj.put("uid", key);
                                    obj.put("count", value.getCount());
                                    obj.put("unread_count", value.getUnreadCount());
                                    Message latestMsg = value.getLatestMsg();
                                    obj.put("msg_id", latestMsg != null ? latestMsg.messageId : null);
                                    notifyArr.put(obj);
                                }
                            }
                            Iterable<SessionInfoMessage> info = notifyMessageList.getSessionInfoMsgList();
                            // 构造sessionInfoMsg
                            if (info != null) {
                                for (SessionInfoMessage i : info) {
                                    JSONObject obj = new JSONObject();
                                    String key = i.getUid();
                                    obj.put("uid", key);
                                    obj.put("unread_count", i.getUnreadCount());
                                    obj.put("is_pinned", i.isPinned());
                                    Message latestMsg = i.getLatestMsg();
                                    obj.put("msg_id", latestMsg != null ? latestMsg.messageId : null);
                                    notifyArr.put(obj);
                                }
                            }
                            json.put("notify", notifyArr);
                            if (IMLog.enabled) {
                                IMLog.logDebug("/// reportNotify --> json = " + json);
                            }
                            stat.uploadReport(json);
                        } else {
                            if (IMLog.enabled) {
                                IMLog.logWarning("Notify fail > notifyMessageList/message.payload is null. ");
                            }
                        }
                    } else if (msgType == 6) {
                        String packageIdentify = msg.packageId;
                        boolean containReq;
                        if (!TextUtils.isEmpty(packageIdentify)) {
                            containReq = PendingMessages.pendingRequests.get(packageIdentify) != null;
                            if (IMLog.enabled) {
                                IMLog.logDebug("checkContainReqMessage packageIdentify=" + packageIdentify + " ,  result = " + containReq);
                            }
                        } else {
                            containReq = true;
                        }
                        if (containReq) {

                            LinkedList<NotifyMessage> unreadMsgLinkedList = new LinkedList<>();
                            UnreadMessageList unreadMessageList = (UnreadMessageList) msg.payload;
                            int unreadCount = -1;
                            boolean hasMore = false;
                            if (unreadMessageList != null) {

                                LinkedList<Message> unreadMessageMapList2 = unreadMessageList.getMsgMapList();
                                unreadCount = unreadMessageList.getUnreadCount();
                                hasMore = unreadMessageList.hasMore();

                                if (IMLog.enabled) {
                                    IMLog.logDebug("receivedNotifyUnreadMessage unreadCount=" + unreadCount);
                                }
                                if (unreadMessageMapList2 != null && !unreadMessageMapList2.isEmpty()) {

                                    if (IMLog.enabled) {
                                        IMLog.logDebug("receivedNotifyUnreadMessage type = NotifyMes, size = " + unreadMessageMapList2.size());
                                    }

                                    NotifyMessage notifyMessageX;
                                    for (Message value : unreadMessageMapList2) {
                                        if (value != null) {
                                            if (IMLog.enabled) {
                                                IMLog.logDebug("receivedNotifyUnreadMessage value.type=" + value.type);
                                            }

                                            if (MessageType.Normal.type == value.type) {
                                                notifyMessageX = AppUtils3.transformNormalMessage(value);
                                                if (notifyMessageX != null) {
                                                    unreadMsgLinkedList.add(notifyMessageX);
                                                }
                                            } else if (MessageType.Event.type == value.type) {
                                                notifyMessageX = AppUtils3.transformEventMessage(value);
                                                if (notifyMessageX != null) {
                                                    unreadMsgLinkedList.add(notifyMessageX);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (IMLog.enabled) {
                                        IMLog.logWarning("receivedNotifyUnreadMessage fail. type = NotifyMes,msgMapList==null? " + (unreadMessageMapList2 == null));
                                    }
                                }

                            }
                            if (unreadCount == -1) {
                                if (IMLog.enabled) {
                                    IMLog.logWarning("No receiver server's unreadCount...");
                                }

                                unreadCount = 0;
                            }

                            if (IMLog.enabled) {
                                IMLog.logWarning("receivedNotifyUnreadMessage unreadMsgLinkedList=" + unreadMsgLinkedList);
                            }

                            dStub.messageListener.onHistoryLoaded(topicName, unreadCount, hasMore, unreadMsgLinkedList);

                            ReqMessage lastRequestMessage = PendingMessages.getRequest(msg.packageId);
                            ImStatReporter.getInstance().reportPull(lastRequestMessage, msg, 0);

                        }//有request发出
                        else {
                            if (IMLog.enabled) {
                                IMLog.logDebug("receivedNotifyUnreadMessage but not send from this device... result=" + containReq + ", message.packageID= " + msg.packageId);
                            }
                        }

                    } else if (msgType == 8) {
                        notifyMessage = AppUtils3.transformEventMessage(msg);
                        if (notifyMessage != null) {
                            dStub.messageListener.onReceiptReceived(topicName, notifyMessage);
                        } else {
                            if (IMLog.enabled) {
                                IMLog.logWarning("receivedEventMessage fail.message is null.");
                            }
                        }
                    } else if (msgType == 9) {
                        notifyMessage = AppUtils3.transformSignalMessage(msg);
                        // 如果自已在本设备发的消息，不丢给应用
                        if (PendingMessages.isSentFromThisDevice(msg.packageId)) {
                            IMBuilder imBuilder = IMClient.getInstance().imBuilder;
                            if (imBuilder != null) {
                                ConnectInfo userInfo = imBuilder.userInfo;
                                if (userInfo != null) {
                                    String myUid = userInfo.getUserId();
                                    String senderId = notifyMessage.senderId;
                                    if (!TextUtils.isEmpty(myUid) && senderId.equals(myUid)) {
                                        if (IMLog.enabled) {
                                            IMLog.logDebug("receivedSignalMessage but send from myself, ignore.");
                                        }
                                        return;
                                    }
                                }
                            }
                        }

                        if (notifyMessage != null) {

                            dStub.messageListener.onReceiptReceived(topicName, notifyMessage);
                        } else {
                            if (IMLog.enabled) {
                                IMLog.logWarning("receivedSignalMessage fail.message is null.");
                            }
                        }
                    } else {//last others..
                        notifyMessage = new NotifyMessage(msg.messageId, null, null, msg.packageId,
                                new MsgBodyXi(), msg.type, msg.createdAt, msg.expiredAt, msg.cookies);
                        dStub.messageListener.onReceiptReceived(topicName, notifyMessage);
                    }
                }
            }

        }
    }
}
