package com.renvozo.modularimframework.lotus;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.IMMessageEnter;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks are Kotlin Function1 values returning Unit: Kotlin lambdas fit directly, while Java
 * lambdas must end with return Unit.INSTANCE. getUserInfo is the only call that returns its result
 * directly instead of through a callback.
 */
@LotusImpl("MODULE_IM_FRIENDS")
@Keep
public interface IMFriendsRepository {

	/**
	 * 打开群聊会话
	 */
	void openGroupChat(GroupRelationshipBean group, String fromSourceTag);

	/**
	 * 打开会话页面
	 *
	 * @param uids             用户id
	 * @param openChatCallback 打开会话的回调。数据封装到 [IMMessageEnter] 中。
	 */
	void openChat(String uids, Function1<? super IMMessageEnter, Unit> openChatCallback);

	/**
	 * 获取群聊信息
	 */
	void requestGroupInfo(long im_group_id, Function1<? super GroupRelationshipBean, Unit> requestCallback);

	/**
	 * 获取用户信息
	 *
	 * @param uid                          用户id
	 * @param returnWhenCurrentDbReady     是否等待数据库就绪后才返回
	 * @return IIMUserBean
	 */
	IIMUserBean getUserInfo(String uid, boolean returnWhenCurrentDbReady);

	/**
	 * 查询用户信息回调
	 *
	 * @param uid    用户id
	 * @param requestCallback 查询用户信息回调。数据封装到 [IIMUserBean] 中。
	 */
	void requestUserInfo(String uid, Function1<? super IIMUserBean, Unit> requestCallback);
}
