package com.renvozo.modularimframework.lotus

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.paging.PagingData

import com.renvozo.library.lotus.base.LotusImpl
import com.renvozo.modularimframework.bean.GroupRelationshipBean
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView
import com.renvozo.modularimframework.bean.delegates.IIMUserBean

import kotlinx.coroutines.flow.Flow

import java.util.HashMap
import java.util.LinkedList

@LotusImpl("MODULE_IM_MESSAGE")
@Keep
interface IMMessageRepository {

	/**
	 * 以 user id 为查询条件，获取 本地消息会话。
	 */
	suspend fun findConversationByUid(sendWith: String?): IIMConversationBean?

	/**
	 * 获取 本地消息会话信息
	 */
	suspend fun findConversation(conversationId: String?): IIMConversationBean?

	/**
	 * 获取 本地消息 message 信息
	 */
	suspend fun findMessage(messageId: String?): IIMMessageBean?

	/**
	 * 移除 本地消息会话
	 */
	suspend fun deleteConversation(conversationId: String?)

	/**
	 * 批量移除 本地消息会话
	 */
	suspend fun deleteAllConversion(conversationIds: String?)

	/**
	 * 增加 本地消息会话
	 */
	suspend fun insertConversation(imConversationBean: IIMConversationBean?)

	/**
	 * 更新 本地消息会话
	 */
	suspend fun updateConversation(iimConversationBean: IIMConversationBean?)

	/**
	 * 填充会话信息
	 */
	suspend fun fillConversation(unreadCountMap: HashMap<Long, Int>?, newTotalCountMap: HashMap<Long, Int>?)

	/**
	 * 更新单聊用户信息
	 */
	suspend fun updateUserInConversation(conversation: IIMConversationBean?, iimUserBean: IIMUserBean?)

	/**
	 * 获取本地消息会话的未读数。
	 */
	suspend fun getLocalConversationUnread(uid: String?): Int

	/**
	 * 更新单聊 本地消息会话 未读数
	 */
	suspend fun updatePrivateConversationUnread(conversationId: String?, serviceUnread: Int, mute_notify: Boolean)

	/**
	 * 更新群聊 本地消息会话 未读数
	 */
	suspend fun updateGroupConversationUnread(groupId: Long, serviceUnread: Int, newTotalCount: Boolean)

	/**
	 * 移除 本地消息会话明细
	 */
	suspend fun deleteConversationByConversationId(letterConversationId: String?)

	/**
	 * 获取会话中最新消息发送时间
	 */
	suspend fun getRecentMsgSendTime(letterConversationId: String?): Long

	/**
	 * 移除 本地消息会话
	 */
	suspend fun deleteConversation(imConversationBean: IIMConversationBean?)

	/**
	 * 更新群信息
	 */
	suspend fun updateGroupInfo(letterConversationId: String?, imGroup: GroupRelationshipBean?)

	/**
	 * 批量更新群信息
	 */
	suspend fun updateGroupsInfo(stringList: List<String>?)

	/**
	 * Every getter here returning PagingData is paged: hand each emitted PagingData to a paging
	 * adapter instead of reading it as a list.
	 */
	fun getMessageList(): LiveData<PagingData<IIMMessageBean>>

	/**
	 * getMessageList(String) and getMessageList(IIMConversationBean) overload on argument type, so
	 * a bare null argument does not compile. The same holds for the two deleteConversation
	 * overloads.
	 */
	fun getMessageList(conversationId: String?): LiveData<PagingData<IIMMessageBean>>

	fun getMessageList(conversation: IIMConversationBean?): LiveData<PagingData<IIMMessageBean>>

	/**
	 * 本地列表数据监听，仅返回与用户对话的部分。
	 */
	fun getAllMessageWithSomebody(uid: String?): LiveData<PagingData<IIMMessageBean>>

	fun getMessageListWithConversationId(letterConversationId: String?): LiveData<PagingData<IIMMessageDBView>>

	/**
	 * Unlike the paged getters, this delivers the whole list as one value.
	 */
	fun getMsgList(conversationId: String?): LiveData<List<IIMMessageBean>>

	/**
	 * 新增 本地消息
	 */
	suspend fun insertMessage(message: IIMMessageBean?, hasNewMessage: Boolean, shouldNotify: Boolean)

	/**
	 * 新增 本地消息列表
	 */
	suspend fun insertMessageList(imMessageBeen: LinkedList<IIMMessageBean>?)

	/**
	 * 更新 本地消息
	 */
	suspend fun updateMessage(imMessageBean: IIMMessageBean?, hasNewMessage: Boolean)

	/**
	 * 更新 本地消息
	 */
	suspend fun updateMessage(imMessageBean: IIMMessageBean?, uuid: String?)

	/**
	 * 更新 本地消息类型
	 */
	suspend fun updateMessageType(imMessageBean: IIMMessageBean?, hasNewMessage: Boolean)

	/**
	 * 强制新增 本地消息
	 */
	suspend fun forceInsertMessage(message: IIMMessageBean?)

	/**
	 * 修复 maxLocalMessageId
	 */
	suspend fun fixMaxLocalId(conversationId: String?)

	/**
	 * 根据会话id，查询库中最大消息Id
	 */
	suspend fun findMaxLocalMessageIdByConversationId(conversationId: String?): String?

	/**
	 * 获取会话列表
	 */
	fun getConversationList(): LiveData<PagingData<IIMConversationDBView>>

	fun getFlowConversationList(): Flow<PagingData<IIMConversationDBView>>

	/**
	 * 获取陌生人的会话列表
	 */
	fun getStrangerConversationList(): LiveData<PagingData<IIMConversationDBView>>

	/**
	 * 获取未登录用户的会话列表
	 */
	fun getUnLoginConversationList(): LiveData<PagingData<IIMConversationDBView>>

	/**
	 * 清空所有未读消息
	 */
	suspend fun clearAllUnreadLocal()

	/**
	 * 修复陌生人会话
	 */
	suspend fun fixStrangerConversation(letterConversationId: String?)

	/**
	 * 删除 本地消息表所有存储头部消息
	 */
	suspend fun deleteHeaderConversationWithMsg()

	/**
	 * 清空会话未读
	 */
	suspend fun clearLocalConversationUnread(sendWith: String?)

	/**
	 * 删除 messageId 消息记录
	 */
	suspend fun deleteMessage(messageId: String?, hasNewMessage: Boolean)

	/**
	 * 处理在线收到的消息
	 */
	fun onlineMessageReceived(message: IIMMessageBean?)

	/**
	 * 获取入群请求的未读数
	 */
	fun getGroupReviewCount(nothing: String?): LiveData<String>

	/**
	 * 更新群会话的审核信息
	 */
	suspend fun updateConversationGroupReview(groupId: String?, action: String?, operator: String?)
}
