package com.renvozo.modularimframework.lotus;

import androidx.annotation.Keep;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingData;

import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean;
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import kotlinx.coroutines.flow.Flow;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@LotusImpl("MODULE_IM_MESSAGE")
@Keep
public interface IMMessageRepository {

	/**
	 * 以 user id 为查询条件，获取 本地消息会话。
	 */
	Object findConversationByUid(String sendWith, Continuation<? super IIMConversationBean> continuation);

	/**
	 * 获取 本地消息会话信息
	 */
	Object findConversation(String conversationId, Continuation<? super IIMConversationBean> continuation);

	/**
	 * 获取 本地消息 message 信息
	 */
	Object findMessage(String messageId, Continuation<? super IIMMessageBean> continuation);

	/**
	 * 移除 本地消息会话
	 */
	Object deleteConversation(String conversationId, Continuation<? super Unit> continuation);

	/**
	 * 批量移除 本地消息会话
	 */
	Object deleteAllConversion(String conversationIds, Continuation<? super Unit> continuation);

	/**
	 * 增加 本地消息会话
	 */
	Object insertConversation(IIMConversationBean imConversationBean, Continuation<? super Unit> continuation);

	/**
	 * 更新 本地消息会话
	 */
	Object updateConversation(IIMConversationBean iimConversationBean, Continuation<? super Unit> continuation);

	/**
	 * 填充会话信息
	 */
	Object fillConversation(HashMap<Long, Integer> unreadCountMap, HashMap<Long, Integer> newTotalCountMap, Continuation<? super Unit> continuation);

	/**
	 * 更新单聊用户信息
	 */
	Object updateUserInConversation(IIMConversationBean conversation, IIMUserBean iimUserBean, Continuation<? super Unit> continuation);

	/**
	 * 获取本地消息会话的未读数。
	 */
	Object getLocalConversationUnread(String uid, Continuation<? super Integer> continuation);

	/**
	 * 更新单聊 本地消息会话 未读数
	 */
	Object updatePrivateConversationUnread(String conversationId, int serviceUnread, boolean mute_notify, Continuation<? super Unit> continuation);

	/**
	 * 更新群聊 本地消息会话 未读数
	 */
	Object updateGroupConversationUnread(long groupId, int serviceUnread, boolean newTotalCount, Continuation<? super Unit> continuation);

	/**
	 * 移除 本地消息会话明细
	 */
	Object deleteConversationByConversationId(String letterConversationId, Continuation<? super Unit> continuation);

	/**
	 * 获取会话中最新消息发送时间
	 */
	Object getRecentMsgSendTime(String letterConversationId, Continuation<? super Long> continuation);

	/**
	 * 移除 本地消息会话
	 */
	Object deleteConversation(IIMConversationBean imConversationBean, Continuation<? super Unit> continuation);

	/**
	 * 更新群信息
	 */
	Object updateGroupInfo(String letterConversationId, GroupRelationshipBean imGroup, Continuation<? super Unit> continuation);

	/**
	 * 批量更新群信息
	 */
	Object updateGroupsInfo(List<String> stringList, Continuation<? super Unit> continuation);

	/**
	 * Every getter here returning PagingData is paged: hand each emitted PagingData to a paging
	 * adapter instead of reading it as a list.
	 */
	LiveData<PagingData<IIMMessageBean>> getMessageList();

	/**
	 * getMessageList(String) and getMessageList(IIMConversationBean) overload on argument type, so
	 * a bare null argument does not compile. The same holds for the two deleteConversation
	 * overloads.
	 */
	LiveData<PagingData<IIMMessageBean>> getMessageList(String conversationId);

	LiveData<PagingData<IIMMessageBean>> getMessageList(IIMConversationBean conversation);

	/**
	 * 本地列表数据监听，仅返回与用户对话的部分。
	 */
	LiveData<PagingData<IIMMessageBean>> getAllMessageWithSomebody(String uid);

	LiveData<PagingData<IIMMessageDBView>> getMessageListWithConversationId(String letterConversationId);

	/**
	 * Unlike the paged getters, this delivers the whole list as one value.
	 */
	LiveData<List<IIMMessageBean>> getMsgList(String conversationId);

	/**
	 * 新增 本地消息
	 */
	Object insertMessage(IIMMessageBean message, boolean hasNewMessage, boolean shouldNotify, Continuation<? super Unit> continuation);

	/**
	 * 新增 本地消息列表
	 */
	Object insertMessageList(LinkedList<IIMMessageBean> imMessageBeen, Continuation<? super Unit> continuation);

	/**
	 * 更新 本地消息
	 */
	Object updateMessage(IIMMessageBean imMessageBean, boolean hasNewMessage, Continuation<? super Unit> continuation);

	/**
	 * 更新 本地消息
	 */
	Object updateMessage(IIMMessageBean imMessageBean, String uuid, Continuation<? super Unit> continuation);

	/**
	 * 更新 本地消息类型
	 */
	Object updateMessageType(IIMMessageBean imMessageBean, boolean hasNewMessage, Continuation<? super Unit> continuation);

	/**
	 * 强制新增 本地消息
	 */
	Object forceInsertMessage(IIMMessageBean message, Continuation<? super Unit> continuation);

	/**
	 * 修复 maxLocalMessageId
	 */
	Object fixMaxLocalId(String conversationId, Continuation<? super Unit> continuation);

	/**
	 * 根据会话id，查询库中最大消息Id
	 */
	Object findMaxLocalMessageIdByConversationId(String conversationId, Continuation<? super String> continuation);

	/**
	 * 获取会话列表
	 */
	LiveData<PagingData<IIMConversationDBView>> getConversationList();

	Flow<PagingData<IIMConversationDBView>> getFlowConversationList();

	/**
	 * 获取陌生人的会话列表
	 */
	LiveData<PagingData<IIMConversationDBView>> getStrangerConversationList();

	/**
	 * 获取未登录用户的会话列表
	 */
	LiveData<PagingData<IIMConversationDBView>> getUnLoginConversationList();

	/**
	 * 清空所有未读消息
	 */
	Object clearAllUnreadLocal(Continuation<? super Unit> continuation);

	/**
	 * 修复陌生人会话
	 */
	Object fixStrangerConversation(String letterConversationId, Continuation<? super Unit> continuation);

	/**
	 * 删除 本地消息表所有存储头部消息
	 */
	Object deleteHeaderConversationWithMsg(Continuation<? super Unit> continuation);

	/**
	 * 清空会话未读
	 */
	Object clearLocalConversationUnread(String sendWith, Continuation<? super Unit> continuation);

	/**
	 * 删除 messageId 消息记录
	 */
	Object deleteMessage(String messageId, boolean hasNewMessage, Continuation<? super Unit> continuation);

	/**
	 * 处理在线收到的消息
	 */
	void onlineMessageReceived(IIMMessageBean message);

	/**
	 * 获取入群请求的未读数
	 */
	LiveData<String> getGroupReviewCount(String nothing);

	/**
	 * 更新群会话的审核信息
	 */
	Object updateConversationGroupReview(
		String groupId, String action, String operator,
		Continuation<? super Unit> continuation
	);
}
