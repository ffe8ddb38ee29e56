package com.renvozo.modularimframework.lotus;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.modularimframework.bean.UserBean;

/**
 * Connection outcomes are coded twice: uploadConnectionStatus takes 0 for success and 1 for
 * failure, while onLetterConnectState takes "1" and "2". Keep both in step at every caller.
 */
@LotusImpl("MODULE_IM_STATISTICS")
@Keep
public interface IMStatisticsContract {

	long getCurrentTimeMillis();

	boolean userIsLogin();

	UserBean getSelfUser();

	/**
	 * 当前用户的ID
	 */
	String getUid();

	boolean switchBeta2();

	/**
	 * @return APP环境
	 */
	EnvEnum getEnv();

	/**
	 * @return 是否需要IM的日志打印
	 */
	boolean ifNeedIMLog();

	String getVersionName();

	boolean isIMReportConnect();

	boolean isIMReportSubscribe();

	boolean isIMReportPull();

	boolean isIMReportNotify();

	int getFetchCount();

	int getKeepAliveSecond();

	String getAccessToken();

	long getPublishTimeOut();

	void outputLog(String tag, String message);

	void outputLog(String message);

	void printException(Exception e);

	void printAndUploadLog(String message);

	void reportToBugly(String message);

	/**
	 * 上报IM连接状态
	 *
	 * @param connecterType 0．成功，1．失败
	 * @param costTime      耗时
	 * @param errorMessage  错误信息
	 */
	void uploadConnectionStatus(long connecterType, long costTime, String errorMessage);

	/**
	 * 发送消息状态
	 *
	 * @param sendState    发送状态
	 * @param info         上报信息
	 * @param msgUuid      uuid
	 * @param conversation 消息所属会话
	 */
	void uploadMsgSendStatus(long sendState, String info, String msgUuid, String conversation);

	/**
	 * IM连接失败和成功的埋点
	 *
	 * @param status   1．成功，2．失败
	 * @param costTime 耗时
	 * @param errorMsg 错误信息
	 */
	void onLetterConnectState(String status, String costTime, String errorMsg);

	/**
	 * Letter 会话列表加载埋点
	 *
	 * @param title    会话标题
	 * @param targetId 会话ID
	 * @param userIds  用户ID
	 */
	void onLetterConversationListLoad(String title, String targetId, String userIds);

	/**
	 * Letter 消息撤回
	 *
	 * @param target 撤回会话ID
	 * @param msgId  消息ID
	 */
	void onLetterRecallInfoExport(String target, String msgId);

	/**
	 * Letter 发送消息成功
	 *
	 * @param target 会话ID
	 * @param msgId  消息ID
	 */
	void onLetterSendSuccessExport(String target, String msgId);

	/**
	 * Letter 发送消息失败
	 *
	 * @param target 会话ID
	 * @param msgId  消息ID
	 */
	void onLetterSendFailExport(String target, String msgId, String errorMessage);
}
