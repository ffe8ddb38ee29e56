package com.im.imui.lotus

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.im.imui.ui.bean.IMConversionUnreadResp
import com.im.imui.ui.bean.MediaBean
import com.im.imui.ui.bean.OldOrderBean
import com.im.imui.ui.bean.OrderBean
import com.im.imui.ui.db.IMConversationBean
import com.im.imui.ui.db.IMUserBean
import com.renvozo.library.lotus.base.LotusImpl
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean

/**
 * What the IM UI asks of the app (module MODULE_IMUI, implemented by the app's ModuleIMUIImpl and
 * found through Lotus): the signed-in user, navigation to the app's screens, analytics, orders and
 * payment, and the IM database writes that go through the app. Suspend members are the ones the
 * app's implementation and the IM UI's coroutines call as such.
 */
@Keep
@LotusImpl("MODULE_IMUI")
interface ModuleIMUIApi {
    fun updateReplyInfo(conversationId: Long, replyInfo: String)

    fun getGid(): String?

    fun getLoginUserId(): String

    fun pageStart(pageId: String)

    fun pageEnd(pageId: String)

    suspend fun cleanMessage(type: Int): Pair<String, Int>?

    fun isTestServer(): Boolean

    fun getHostType(): Int

    fun getAccessToken(): String?

    fun onPageCreate(activity: AppCompatActivity)

    fun onPageDestroy(activity: AppCompatActivity)

    fun getLoginUserBean(): UserBean?

    suspend fun getUserInfo(uid: String?, result: suspend (IMUserBean?) -> Unit)

    suspend fun fillPrivateChatConversation(uidListString: String?, result: suspend (List<UserBean>?) -> Unit )

    suspend fun forceInsert2db(uid: String, onFinish: () -> Unit)

    suspend fun cleanConversation(senderId: String?)

    suspend fun fixStrangerConversation(unreadSenderId: String?)

    suspend fun findConversation(senderId: String?): IMConversationBean?

    fun getUnreadMsgCount(): Int?

    fun getProductList(senderId: String, page: Int): Int?

    suspend fun getConversionUnread(params: Map<String, String>): IMConversionUnreadResp?

    suspend fun getMerchantProducts(params: MutableMap<String, String>): Pair<String?, String>

    suspend fun getProcessOrders(uid: String?): List<OrderBean>?

    fun updateUnreadNum(update: (zoneNum: Int?, noticeNum: Int?, messageNum: Int?, totalNum: String?, title: String?) -> Unit)

    fun deleteBanner(id: String)

    fun generateBanner(goodsId: String, uid: String): Boolean

    suspend fun insetConversation(conversationBean: IMConversationBean)

    fun gotoPay(context: FragmentActivity, goodsId: String, num: String, productType: String, amount: String, priceId: String, extra: String?, success: (Int) -> Unit )

    fun uploadException(exception: Throwable)

    fun clickEvent(eventId: String, params: HashMap<String, Any>)

    fun exposeEvent(eventId: String, params: HashMap<String, Any>)

    fun pictureAnnotations(context: Activity, sellerUid: String, buyerUid: String)

    fun startPrivateChat(activity: Context?, replyId: Int, userBean: UserBean, from: String?)

    fun queryUserBean(uid: Long): UserBean?

    fun unReadObserve(viewLifecycleOwner: LifecycleOwner, updateFunc: () -> Unit)

    fun cleanNotification(context: Context)

    fun requestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray)

    fun isLogin(): Boolean

    fun requestUnreadCount()

    fun getVersionName(): String

    fun startAccountActivity(activity: Activity, type: Int)

    fun checkLogin(hostActivity: FragmentActivity, beforeLogin: (() -> Unit)?, beforeBindPhone: (() -> Unit)?, actionContinue: () -> Unit )

    fun goInteractiveMsg(context: Context)

    fun goSystemMsg(context: Context)

    fun goFansActivity(context: Context)

    fun goBulletin(context: Context)

    fun showMyContentDialogFragment(supportFragmentManager: FragmentManager, senderId: String, zcUid: String, receiverId: String, clickCallBack: (String) -> Unit)

    fun launchSettings(context: Context)

    fun processScheme(context: Context?, url: String?, checkLogin: Boolean, allowNoUrlParams: Boolean, allowEmptyScheme: Boolean, useStatusBarColor: Boolean, noStatusBarColor: Boolean, openDirectly: Boolean, headerMap: HashMap<String, String>?)

    suspend fun setReplyMessage(senderId: String?, messageId: Int, conversationId: String?, type: Int): Boolean

    fun displaceChatUrl(url: String?, imageView: ImageView, render: (String) -> Unit)

    suspend fun insert2db(message: IIMMessageBean, hasReadRead: Boolean)

    fun report(manager: FragmentManager, mtUid: Long?)

    fun startUserMainActivity(context: Context?, from: String?, uid: Long)

    fun showProductDialogFragment(supportFragmentManager: FragmentManager, replyId: Int, receiverId: String, senderId: String, zcUid: String, clickCallBack: (String) -> Unit)

    fun launchZallaDor(context: Activity, receivedMUid: String, zUid: String, goodsId: String, demandId: String)

    fun selectMedia(activity: Activity, senderId: String?, senderName: String?, replyId: Int, isExpertUser: String, isSendGroup: Boolean, getFromPrivacy: Boolean)

    suspend fun update2db(message: IIMMessageBean)

    fun launchMediaViewer(context: Context, mediaList: List<MediaBean>, cachedParams: Map<String, String>?, currentIndex: Int, sourceFrom: Boolean )

    fun showConfirmDialog(context: Context, type: Int, orderId: String, from: String?, success: (OldOrderBean?) -> Unit)
}
