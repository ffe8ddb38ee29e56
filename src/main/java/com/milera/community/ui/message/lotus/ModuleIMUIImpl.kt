/*
 * Implements the IMUI module's host-side API, so a chat library can reach this app's account,
 * network, database, analytics and navigation code. Account and environment queries read
 * AppConfig, AppContext and the account SDK. Data calls either run blocking Retrofit `execute()`
 * requests through ServiceLocator or suspend on DAO methods. UI calls usually check that the
 * context is alive before starting an activity or showing a dialog fragment. Unread state lives in
 * UnreadCountManager's LiveData, which several methods read, observe or repost. The permission
 * flows keep a weak PermissionRequester in SendMediaHelper.pageRef, and requestPermissionsResult
 * forwards results to it.
 */
package com.milera.community.ui.message.lotus

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.base.util.ViewUtils
import app.community.notice.UnreadCountManager
import app.community.util.ContinueOrCancelCallback
import app.community.util.ChatPermissionCallback
import app.community.util.EncryptLinkLambda
import app.community.util.LoginHelper
import app.community.util.PayUtil
import app.community.util.PhotoSelectCallback
import app.community.util.SendMediaHelper
import app.community.util.SendPhotoCallback
import app.community.dialog.callback.ZallaDorConfirmDialog
import app.net.api.ServiceLocator
import app.im.util.DataHelper
import app.im.util.ImuiApiProvider
import app.im.helper.ImCoroutineScope
import app.utils.formatPrice
import app.utils.insertMessage
import app.utils.syncUserAsync
import app.utils.updateMessage
import app.common.ActivityStageUtil
import app.common.PermissionRequester
import app.common.ToastUtil
import app.config.AppConfig
import app.base2.BaseApplication
import app.pug.config.Logger2
import app.script.ActivityLauncher
import album.fetch.AlbumLauncher
import imageviewer.ImageSeeLauncher
import crash.collector.MtCrashCollector
import account.events.bindPhoneDialogCoroutine
import lib.member.account.AccountSdk as ZCoolAccount
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.im.imui.lotus.ModuleIMUIApi
import com.im.imui.ui.IMPrivateChatActivity
import com.im.imui.ui.bean.IMConversionUnreadResp
import com.im.imui.ui.bean.MediaBean
import com.im.imui.ui.bean.OldOrderBean
import com.im.imui.ui.bean.OrderBean
import com.im.imui.ui.db.IMConversationBean
import com.im.imui.ui.db.IMUserBean
import com.im.imui.ui.db.dao.DBHelper
import com.renvozo.library.lotus.base.LotusProxy
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.milera.community.R
import com.milera.community.app.AppContext
import com.milera.community.bean.BulletinMsgBean
import com.milera.community.ui.chatroom.view.ChatRoomTypeDialogFragment
import com.milera.community.ui.chatroom.view.ProductDialogFragment
import com.milera.community.ui.dialog.view.ImReportDialogFragment
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment
import com.milera.community.ui.image.bean.Image
import com.milera.community.ui.image.bean.ImageSeeBean
import com.milera.community.ui.image.bean.ElleVexConfig
import com.milera.community.ui.image.view.ElleVexActivity
import com.milera.community.ui.message.view.CommonNotificationActivity
import com.milera.community.ui.message.view.NotificationManagerActivity
import com.milera.community.ui.mine.bean.MineServiceEntity
import com.milera.community.ui.profile.ProfileActivity
import com.milera.community.utils.ContinueActionAfterLoginHelper
import com.milera.core.net.MtListResponse
import com.milera.core.net.MtWrapResponse
import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import retrofit2.Response

/**
 * Holds no fields of its own, and every member overrides ModuleIMUIApi, so all state it touches
 * lives in the singletons and statics it calls.
 */
@Keep
@LotusProxy("MODULE_IMUI")
class ModuleIMUIImpl : ModuleIMUIApi {
    override fun updateReplyInfo(conversationId: Long, replyInfo: String) {
    }

    override fun getGid(): String? {
        return AppConfig.deviceId
    }

    override fun getLoginUserId(): String {
        return ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.meituUid.toString()

    }

    override fun pageStart(pageId: String) {
        ViewUtils.onPageStart(pageId)
    }

    override fun pageEnd(pageId: String) {
        ViewUtils.onPageEnd(pageId)
    }

    override suspend fun cleanMessage(type: Int): Pair<String, Int>? {
        return null
    }

    override fun isTestServer(): Boolean {
        // True only for env 1; every other env value, including unset ones, counts as not test.
        return AppContext.env == 1
    }

    override fun getHostType(): Int {
        // Maps the app env to the library's host number, e.g. env 1 gives 3, env 3 gives 1, and
        // env 0 or 7 falls to 4.
        return when (AppContext.env) {
            1 -> 3
            2 -> 2
            3 -> 1
            else -> 4
        }
    }

    override fun getAccessToken(): String? {
        return AppConfig.loginToken
    }

    override fun onPageCreate(activity: AppCompatActivity) {
        // Registered here and removed in onPageDestroy, so the two calls must stay paired or the
        // stage list keeps dead activities.
        ActivityStageUtil.addActivity(activity)

    }

    override fun onPageDestroy(activity: AppCompatActivity) {
        ActivityStageUtil.removeActivity(activity)
    }

    /**
     * Returns null when nobody is signed in; a missing or non-numeric meituUid or communityUid
     * becomes 0 in the built bean.
     */
    override fun getLoginUserBean(): UserBean? {
        var userBean: UserBean? = null
        ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.let {
            userBean =  DataHelper.createUserBean(
                it.meituUid?.toLongOrNull() ?: 0L,
                it.username, it.avatar, it.communityUid?.toLongOrNull() ?: 0L
            )
        }
        return userBean
    }

    /**
     * A null, non-numeric or non-positive uid answers null at once without a request; otherwise
     * the blocking `execute()` runs on whatever dispatcher the caller is using.
     */
    override suspend fun getUserInfo(uid: String?, result: suspend (IMUserBean?) -> Unit) {
        try {
            val id = uid?.toLongOrNull() ?: 0L
            if (id <= 0) {
                result(null)
                return
            }
            val res = ServiceLocator.retouchApi.getUserConversation(id.toString()).execute()
                .body() as? MtWrapResponse<IMUserBean>
            // A body that is not a successful MtWrapResponse reports null, the same as a thrown
            // error in the catch below.
            result(if (res?.isSuccessful() == true) res.data else null)
        } catch (e: Throwable) {
            result(null)
        }
    }

    override suspend fun fillPrivateChatConversation(
        uidListString: String?,
        result: suspend (List<UserBean>?) -> Unit
    ) {
        // Runs the request and the result callback on the IO dispatcher, so callers must switch
        // threads before touching views.
        withContext(Dispatchers.IO) {
            try {
                val resp = ServiceLocator.retouchApi.fillUsers(uidListString).execute()
                LogUtils.iTag("IMModular", "resp==============$resp")
                // A body of another type yields null here, while an exception yields an empty list
                // instead, so callers can tell the two apart.
                result((resp.body() as? MtListResponse<UserBean>)?.data)
            } catch (e: Throwable) {
                LogUtils.eTag("IMModular", "resp==============$e")
                result(emptyList())
            }
        }
    }

    /**
     * Writes the fetched user into local storage; when the server succeeds but returns no user, a
     * placeholder bean with only the uid is stored (0 if the uid is not numeric).
     */
    override suspend fun forceInsert2db(uid: String, onFinish: () -> Unit) {
        try {
            val res = ServiceLocator.retouchApi.getUserConversation(uid).execute()
            val body = res.body() as? MtWrapResponse<IMUserBean>
            // An unsuccessful or unparsable response stores nothing.
            if (body?.isSuccessful() == true) {
                val user = body.data
                if (user == null) {
                    val emptyUser = IMUserBean()
                    emptyUser.uid = uid.toLongOrNull() ?: 0L
                    syncUserAsync(emptyUser)
                } else {
                    syncUserAsync(user)
                }
            }
        } catch (e: Throwable) {
            // Failures are ignored; the callback still runs
        }
        // Outside the try, so onFinish runs once whether the request succeeded, stored nothing or
        // threw.
        onFinish()
    }

    /**
     * All queries are scoped to the current user key from IMHelper, so one account's cleanup
     * cannot touch another's rows.
     */
    override suspend fun cleanConversation(senderId: String?) {
        val db = DBHelper.getDatabase()
        val uid = IMHelper.getUserKey()
        // With a sender id, only that sender's messages and then their conversation are removed; a
        // null or empty id wipes every message and every conversation of the user.
        if (!senderId.isNullOrEmpty()) {
            // Hands this coroutine's continuation straight to the DAO's suspend method, which
            // either returns a value at once or suspends and resumes it later.
            suspendCoroutineUninterceptedOrReturn<Unit> { db.conversationDao().deleteMessagesBeforeId(uid, senderId, it) }
            suspendCoroutineUninterceptedOrReturn<Unit> { db.conversationDao().deleteConversationMessages(uid, senderId, it) }
        } else {
            suspendCoroutineUninterceptedOrReturn<Unit> { db.conversationDao().deleteAllMessages(uid, it) }
            suspendCoroutineUninterceptedOrReturn<Unit> { db.conversationDao().deleteAllConversations(uid, it) }
        }
    }

    override suspend fun fixStrangerConversation(unreadSenderId: String?) {
        val db = DBHelper.getDatabase()
        val uid = IMHelper.getUserKey()
        // The sender id is passed through even when null; what the DAO does with null is left to
        // it.
        suspendCoroutineUninterceptedOrReturn<Unit> { db.conversationDao().markAsFollowed(unreadSenderId, uid, it) }
    }

    override suspend fun findConversation(senderId: String?): IMConversationBean? {
        val db = DBHelper.getDatabase()
        val uid = IMHelper.getUserKey()
        return suspendCoroutineUninterceptedOrReturn { db.conversationDao().getConversation(uid, senderId, it) }
    }

    override fun getUnreadMsgCount(): Int? {
        // Null until UnreadCountManager has posted a first count.
        return UnreadCountManager.getInstance().imUnreadCount.value
    }

    @Throws(IOException::class)
    override fun getProductList(senderId: String, page: Int): Int? {
        // Asks for one page of 10 services with type 0 and an empty third filter; IOException from
        // `execute()` reaches the caller.
        val res = ServiceLocator.retouchApi.getServiceList(0, senderId, "", page, 10).execute()
        // An HTTP failure gives 0, while a successful response whose body is not the expected type
        // gives null, so 0 and null mean different things; 7 items on the page return 7.
        return if (res.isSuccessful) {
            (res.body() as? MtWrapResponse<MineServiceEntity>)?.data?.items?.size
        } else 0
    }


    override suspend fun getConversionUnread(params: Map<String, String>): IMConversionUnreadResp? {
        return null

    }

    override suspend fun getMerchantProducts(params: MutableMap<String, String>): Pair<String?, String> {
        // Fills the caller's map in place: uid and mt_uid come from the signed-in user when
        // present, and referer and count are always set, overwriting any earlier values.
        ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.communityUid?.let {
            params["uid"] = it
        }
        params["referer"] = "3"
        params["count"] = "12"
        ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.meituUid?.let {
            params["mt_uid"] = it
        }
        val serviceTitle: String? = null
        val serviceRate = ""
        return Pair(serviceTitle, serviceRate)
    }

    override suspend fun getProcessOrders(uid: String?): List<OrderBean>? {
        val user = ZCoolAccount.getCurrentUser(BaseApplication.sApplication)
        // The current user is read only for this log line; the request uses the uid argument.
        Logger2.info("IMModular", "mUid=${user?.meituUid}")
        val res = try {
            val params = HashMap<String, String?>()
            // A null uid is still put into the map and sent.
            params["uid"] = uid
            ServiceLocator.splashAdManager.listRailOrders(ViewUtils.toRequestBody(params)).execute()
        } catch (e: Exception) {
            // A thrown request is logged and becomes a null response, so both this case and an
            // unsuccessful body end as a null result below.
            Logger2.info("IMModular", "getProcessOrders=$e")
            null
        }
        val body = res?.body() as? WrapListResponse<OrderBean>
        return if (body?.isSuccessful() == true) body.datas else null
    }

    override fun updateUnreadNum(update: (zoneNum: Int?, noticeNum: Int?, messageNum: Int?,
                                          totalNum: String?, title: String?) -> Unit) {
        // Invokes update synchronously, and only when the bulletin LiveData already holds a value;
        // otherwise nothing is called.
        val data: BulletinMsgBean? = UnreadCountManager.getInstance().bulletinLiveData.value
        if (data != null)
            // Argument mapping, in order: followerCount, systemNotifyCount, interactCount,
            // bulletinDate, bulletinContent.
            update(
                data.followerCount, data.systemNotifyCount,
                data.interactCount, data.bulletinDate, data.bulletinContent
            )
    }

    @Throws(IOException::class)
    override fun deleteBanner(id: String) {
        val params = HashMap<String, String>()
        params["id"] = id

        // The response is not inspected, so a server-side failure is silent; only IOException
        // reaches the caller.
        ServiceLocator.splashAdManager.deleteGoodsRail(ViewUtils.toRequestBody(params)).execute()
    }

    @Throws(IOException::class)
    override fun generateBanner(goodsId: String, uid: String): Boolean {
        // Without a bound phone no request is sent and false is returned.
        if (!LoginHelper.hasBoundPhone()) {
            return false
        }
        val params = HashMap<String, String>()
        params["goods_id"] = goodsId
        params["uid"] = uid

        val resp = ServiceLocator.splashAdManager.saveGoodsRail(ViewUtils.toRequestBody(params)).execute()
        // Reflects HTTP status only; the body's own success flag is not checked.
        return resp.isSuccessful
    }

    override suspend fun insetConversation(conversationBean: IMConversationBean) {
        suspendCoroutineUninterceptedOrReturn<Unit> { DBHelper.getDatabase().conversationDao().insertConversation(conversationBean, it) }
    }

    override fun gotoPay(
        context: FragmentActivity,
        goodsId: String,
        num: String,
        productType: String,
        amount: String,
        priceId: String,
        extra: String?,
        success: (Int) -> Unit
    ) {
        // With a finished or dead activity nothing happens and success is never called.
        if (ViewUtils.isActivityAlive(context)) {
            PayUtil.toPay(
                context, goodsId, num, productType, amount,
                priceId, extra, { code -> success(code) }
            )
        }
    }

    override fun uploadException(exception: Throwable) {
        // Throwables with a null or empty message are dropped and never reported.
        if (!TextUtils.isEmpty(exception.message)) {
            MtCrashCollector.reporter.report(exception, 0)
        }
    }

    override fun clickEvent(eventId: String, params: HashMap<String, Any>) {
        // Click and expose events go to the same reporter; only the caller distinguishes them.
        ViewUtils.reportEvent(eventId, params)
    }

    override fun exposeEvent(eventId: String, params: HashMap<String, Any>) {
        ViewUtils.reportEvent(eventId, params)
    }

    override fun pictureAnnotations(context: Activity, sellerUid: String, buyerUid: String) {

        // From API 33 the picker is opened directly without a runtime storage request; older
        // versions must first be granted READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AlbumLauncher.pickPhoto(AlbumLauncher.instance, context, 9, 0, 0, "im",
                PhotoSelectCallback(buyerUid, sellerUid, context), 0)
        } else {
            val ref = WeakReference<PermissionRequester>(PermissionRequester(context))
            // Stored so requestPermissionsResult can route the system callback back to this
            // requester.
            SendMediaHelper.pageRef = ref
            ref.get()?.let {
                it.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ViewUtils.getString(R.string.text_photo_choose_pic))
                it.restart()
                // ChatPermissionCallback takes sellerUid before buyerUid, the reverse of
                // PhotoSelectCallback above, so the argument order must be kept per callback.
                it.onAllGranted(ChatPermissionCallback(context, sellerUid, buyerUid))
            }
        }
    }

    override fun startPrivateChat(
        activity: Context?,
        replyId: Int,
        userBean: UserBean,
        from: String?,
    ) {
    // A null or dead context does nothing.
    activity?.let {
        if (ViewUtils.isActivityAlive(activity)) {
            val intent = IMPrivateChatActivity
                .createIntent(
                    activity,
                    userBean,
                    userBean.friendship_status == 0,
                    false,
                    from,
                    null, null, replyId
                )
            activity.startActivity(intent)
        }
    }
    }

    override fun queryUserBean(uid: Long): UserBean? {
        return null

    }

    override fun unReadObserve(viewLifecycleOwner: LifecycleOwner, updateFunc: () -> Unit) {
        // The observer ignores the posted bean and just calls updateFunc, so callers re-read the
        // counts, e.g. via updateUnreadNum.
        val update = Observer<BulletinMsgBean> {
            Logger2.info("UnreadCountManager", "unReadObserve=${it}")

            updateFunc()
        }
        // Bound to the owner's lifecycle, so it stops with that owner and, as LiveData does, also
        // fires on becoming active if a value exists.
        UnreadCountManager.getInstance().bulletinLiveData.observe(viewLifecycleOwner, update)
    }

    override fun cleanNotification(context: Context) {
        val imNotifyCount = getUnreadMsgCount() ?: 0
        val bulletin = UnreadCountManager.getInstance().bulletinLiveData.value
        // Sums the three bulletin counts, treating a missing bulletin as zeros; e.g. IM 3 plus 1 +
        // 2 + 0 gives 6, which opens the dialog.
        val notifyCount = (bulletin?.followerCount ?: 0) +
                (bulletin?.interactCount ?: 0) + (bulletin?.systemNotifyCount ?: 0)
        Logger2.info("IMModular", "unreadCount=${imNotifyCount}, $notifyCount")

        if (imNotifyCount + notifyCount > 0) {
            // When offline, only a network error toast is shown and the dialog is not opened.
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error))
                return
            }
            // Local IM unread is cleared before the server call and is not restored if the server
            // call fails.
            val confirmFunc = {
                IMHelper.reduceUnread(0, true)
                IMHelper.clearAllUnread()
                ImCoroutineScope.scope.launch {
                    val response = try {
                        ServiceLocator.splashAdManager.clearTips().execute()
                    } catch (e: Exception) {
                        null
                    }
                    // Only a successful body zeroes the bulletin counts and reposts them;
                    // postValue is used because this runs inside ImCoroutineScope rather than on
                    // the main thread.
                    if (response != null && (response.body() as? WrapResponse<*>)?.isSuccessful() == true) {
                        bulletin?.followerCount = 0
                        bulletin?.interactCount = 0
                        bulletin?.systemNotifyCount = 0
                        UnreadCountManager.getInstance().bulletinLiveData.postValue(bulletin)
                    } else {
                        (response?.body() as? WrapResponse<*>)?.msg?.let {  errorMsg ->
                            ToastUtil.showToast(errorMsg)
                        }
                    }
                }
            }
            val btn1 = ViewUtils.getString(R.string.text_cancel)
            val btn2 = ViewUtils.getString(R.string.text_confirm)
            // The confirm label is passed before the cancel label, and only the first lambda runs
            // confirmFunc.
            ZallaDorConfirmDialog(
                context,
                null, "确认清除所有未读吗？", btn2, btn1, 0,
                { confirmFunc() }, {}
            ).show()
        } else {
            // Shown when IM and bulletin counts are all zero.
            ToastUtil.showToast(ViewUtils.getString(R.string.im_no_unread))
        }
    }

    override fun requestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        // Does nothing when no requester was stored or it has already been collected.
        SendMediaHelper.pageRef?.get()?.onRequestPermissionsResult(
            requestCode,
            permissions as Array<String>,
            grantResults
        )
    }

    override fun isLogin(): Boolean {
        return LoginHelper.isLoggedIn()
    }

    override fun requestUnreadCount() {
        UnreadCountManager.getInstance().requestUnreadCount(true)
    }

    override fun getVersionName(): String {
        return AppUtils.getAppVersionName()
    }

    override fun startAccountActivity(activity: Activity, type: Int) {
        ZCoolAccount.login(activity)
    }

    /**
     * When logged in with a bound phone the action runs at once; without a phone, beforeBindPhone
     * runs first and the action waits for the bind-phone dialog; when logged out, beforeLogin runs
     * and login starts.
     */
    override fun checkLogin(
        hostActivity: FragmentActivity,
        beforeLogin: (() -> Unit)?,
        beforeBindPhone: (() -> Unit)?,
        actionContinue: () -> Unit
    ) {
        ContinueActionAfterLoginHelper.getInstance()
            .action(hostActivity, object : ContinueActionAfterLoginHelper.ActionCallback() {
                override fun onLoggedIn() {
                    if (!LoginHelper.hasBoundPhone()) {
                        beforeBindPhone?.invoke()
                    }
                    val action: () -> Unit = { actionContinue() }
                    LogUtils.dTag("ZCoolAccount", "is bind phone=${LoginHelper.hasBoundPhone()}")
                    if (LoginHelper.hasBoundPhone()) {
                        action()
                    } else {
                        val block = ContinueOrCancelCallback(action, null)
                        // Waits until the host is resumed before showing the bind-phone dialog,
                        // passing the action as the continue branch and no cancel branch.
                        hostActivity.lifecycleScope.launchWhenResumed {
                            hostActivity.bindPhoneDialogCoroutine(block)
                        }
                    }
                }

                override fun onLoginRequired() {
                    beforeLogin?.invoke()
                    ZCoolAccount.login(hostActivity)
                }
            })
    }

    override fun goInteractiveMsg(context: Context) {
        // Each of these four openers logs a message_page_click with its own click_type and then
        // opens CommonNotificationActivity with the matching type key.
        ImuiApiProvider.getImuiApi()
            .clickEvent("message_page_click", hashMapOf("click_type" to "interaction"))
        CommonNotificationActivity.start(context, "key_interact_type", null)
    }

    override fun goSystemMsg(context: Context) {
        ImuiApiProvider.getImuiApi()
            .clickEvent("message_page_click", hashMapOf("click_type" to "notification"))
        CommonNotificationActivity.start(context, "key_notification_type", null)
    }

    override fun goFansActivity(context: Context) {
        ImuiApiProvider.getImuiApi()
            .clickEvent("message_page_click", hashMapOf("click_type" to "fans"))
        CommonNotificationActivity.start(context, "key_fans_type", null)
    }

    override fun goBulletin(context: Context) {
        ImuiApiProvider.getImuiApi()
            .clickEvent("message_page_click", hashMapOf("click_type" to "zcool_announcement"))
        CommonNotificationActivity.start(context, "key_cool_bulletin_type", null)
    }

    override fun showMyContentDialogFragment(
        supportFragmentManager: FragmentManager,
        senderId: String,
        zcUid: String,
        receiverId: String,
        clickCallBack: (String) -> Unit,
    ) {
        val dialog = ChatRoomTypeDialogFragment()
        // The ids reach the dialog only through its arguments: mt_uid, zc_uid and receiver_id.
        val bundle = bundleOf("mt_uid" to senderId, "zc_uid" to zcUid)
        bundle.putString("receiver_id", receiverId)
        dialog.arguments = bundle
        dialog.showDialog(supportFragmentManager)

    }

    override fun launchSettings(context: Context) {
        // A dead context makes the call a no-op.
        if (!ViewUtils.isActivityAlive(context)) {
            return
        }
        val intent = Intent(context, NotificationManagerActivity::class.java)
        context.startActivity(intent)
    }

    override fun processScheme(
        context: Context?,
        url: String?,
        checkLogin: Boolean,
        allowNoUrlParams: Boolean,
        allowEmptyScheme: Boolean,
        useStatusBarColor: Boolean,
        noStatusBarColor: Boolean,
        openDirectly: Boolean,
        headerMap: HashMap<String, String>?,
    ) {
        // A null context skips the launch; a null url is still forwarded.
        if (context != null)
            ActivityLauncher.Companion.openWebView(
                context, url, checkLogin, null, allowNoUrlParams,
                allowEmptyScheme, false,
                useStatusBarColor, noStatusBarColor, openDirectly, headerMap
            )

    }

    override suspend fun setReplyMessage(
        senderId: String?,
        messageId: Int,
        conversationId: String?,
        type: Int,
    ): Boolean {
        return false
    }

    override fun displaceChatUrl(url: String?, imageView: ImageView, render: (String) -> Unit) {
        // Runs the render block on the main thread, bound to the image view
        val block = EncryptLinkLambda(url, render, imageView)
        // Each call makes a new Main-dispatcher scope that is not tied to any lifecycle.
        CoroutineScope(Dispatchers.Main).launch { block(imageView) }
    }

    override suspend fun insert2db(message: IIMMessageBean, hasReadRead: Boolean) {
        // Inserts with the third flag fixed to false; update2db below passes true to its helper.
        insertMessage(message, hasReadRead, false)
    }

    override fun report(manager: FragmentManager, mtUid: Long?) {
        val fragment = ImReportDialogFragment()
        val bundle = Bundle()
        // A null uid is stored as 0.
        bundle.putLong("key_zc_uid_type", mtUid ?: 0)
        fragment.arguments = bundle
        fragment.showDialog(manager)
    }

    override fun startUserMainActivity(context: Context?, from: String?, uid: Long) {
        // Returns early on a null context and passes an empty string as the second argument.
        context?:return
        ProfileActivity.start(context, "", uid.toInt())
    }

    override fun showProductDialogFragment(
        supportFragmentManager: FragmentManager,
        replyId: Int,
        receiverId: String,
        senderId: String,
        zcUid: String,
        clickCallBack: (String) -> Unit,
    ) {
        val dialog = ProductDialogFragment()
        // The selection callback is set on the fragment instance, not put in the arguments bundle.
        dialog.selectionCallback = clickCallBack
        val bundle = Bundle()
        bundle.putString("key_receiver_id", receiverId)
        // replyId travels under the service-type key, and source and picture id are sent as
        // explicit nulls.
        bundle.putInt("param_service_type", replyId)
        bundle.putString("params_source", null)
        bundle.putString("key_pic_id", null)
        bundle.putString("key_zc_uid", zcUid)
        bundle.putString("key_sender_uid", senderId)
        dialog.arguments = bundle
        dialog.showDialog(supportFragmentManager)
    }

    override fun launchZallaDor(
        context: Activity,
        receivedMUid: String,
        zUid: String,
        goodsId: String,
        demandId: String,
    ) {
        // A non-empty zUid and goodsId take priority and open the editable goods form; otherwise a
        // non-empty demandId opens the demand variant, and with neither nothing is shown.
        if (!TextUtils.isEmpty(zUid) && !TextUtils.isEmpty(goodsId)) {
            val fragment = ZallaDorDialogFragment()
            val bundle = bundleOf("INTENT_KEY_RECEIVE_Z_UID" to zUid,
                "INTENT_KEY_RECEIVE_M_UID" to receivedMUid)
            bundle.putString("INTENT_KEY_GOODS_ID", goodsId)
            bundle.putBoolean("INTENT_KEY_ENABLE_EDIT", true)
            fragment.arguments = bundle
            fragment.showIfActivity(context)
        } else if (!TextUtils.isEmpty(demandId)) {
            ZallaDorDialogFragment.newInstance(receivedMUid, demandId)
                .showIfActivity(context)
        }
    }

    override fun selectMedia(
        activity: Activity,
        senderId: String?,
        senderName: String?,
        replyId: Int,
        isExpertUser: String,
        isSendGroup: Boolean,
        getFromPrivacy: Boolean,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
           // On API 33 and later senderId is passed as is, possibly null; the permission path
           // below turns null into an empty string.
           SendMediaHelper.sendImage(activity, IMHelper.getUserKey(), senderId, getFromPrivacy, 9, true)
        } else {
            val ref = WeakReference<PermissionRequester>(PermissionRequester(activity))
            SendMediaHelper.pageRef = ref
            ref.get()?.let {
                it.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE, ViewUtils.getString(R.string.text_photo_choose_pic))
                it.restart()
                it.onAllGranted(SendPhotoCallback(activity, IMHelper.getUserKey(), senderId.orEmpty(),getFromPrivacy, 9, true))
            }
        }
    }

    override suspend fun update2db(message: IIMMessageBean) {
        updateMessage(message, true)
    }

    override fun launchMediaViewer(
        context: Context,
        mediaList: List<MediaBean>,
        cachedParams: Map<String, String>?,
        currentIndex: Int,
        sourceFrom: Boolean
    ) {
        // Data reaches the viewer through static ImageSeeLauncher fields, not intent extras, so
        // they are cleared when the context is dead to avoid leaving stale images behind.
        if (!ViewUtils.isActivityAlive(context)) {
            ImageSeeLauncher.currentBean = null
            ImageSeeLauncher.currentImages = null
            ImageSeeLauncher.cachedParams = null
            return
        }
        // Copied into a new HashMap so later changes to the caller's map do not reach the viewer.
        ImageSeeLauncher.cachedParams = cachedParams?.let { HashMap(it) }
        val images = mediaList.map {
            val image = Image()
            image.setImageId(it.mediaId.toString())
            image.width = it.width
            image.height = it.height
            // Type 1 is shown as a still image from url; any other type becomes a video with
            // coverUrl as the preview and url as the stream.
            if (it.type == 1) {
                image.url = it.url.orEmpty()
            } else {
                image.url = it.coverUrl
                image.videoUrl = it.url.orEmpty()
                image.isVideo = true
            }
            image
        }
        val config = ElleVexConfig(
)
        val imageSeeBean = ImageSeeBean(
            images.toMutableList(), currentIndex,
            config = config
        )
        // Checked again after the list is built, so the statics are only set when an activity can
        // really be started.
        if (!ViewUtils.isActivityAlive(context)) {
            ImageSeeLauncher.currentBean = null
            ImageSeeLauncher.currentImages = null
            ImageSeeLauncher.cachedParams = null
            return
        }
        ImageSeeLauncher.currentBean = imageSeeBean
        ImageSeeLauncher.currentImages = imageSeeBean.images
        val intent = Intent(context, ElleVexActivity::class.java)
        context.startActivity(intent)
        // The fade transition is applied only when the context is an AppCompatActivity.
        if (context is AppCompatActivity) {
            context.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out)
        }
    }

    override fun showConfirmDialog(context: Context, type: Int, orderId: String, from: String?,
                                   success: (OldOrderBean?) -> Unit) {
        val title: String
        val content: String
        // Type 3 uses the delivery texts; any other type, including ones with no request below,
        // uses the receipt texts.
        if (type == 3) {
            title = "请确认您已收交稿"
            content = "为保障双方交易权益，请检查已按需交付设计稿再确认哦"
        } else {
            title = "请确认您已收到货"
            content = "为保障售后权益，请检查好设计稿再确认收货哦"
        }
        val confirmFunc = {
            ImCoroutineScope.scope.launch {
                val response: Response<MtWrapResponse<OldOrderBean>>? = runCatching {
                    // Only types 3 and 4 send a request, so any other type calls success with
                    // null.
                    when (type) {
                        3 -> ServiceLocator.retouchApi.sendGoods(orderId).execute()
                        4 -> ServiceLocator.retouchApi.confirmGoods(orderId).execute()
                        else -> null
                    }
                }.onFailure {
                    Logger2.error("IMModular", "showConfirmDialog=${it}")
                }.getOrNull()
                // The callback, navigation and message send run on the main thread.
                withContext(Dispatchers.Main) {
                    val ret = response?.body()?.data
                    success(ret)
                    val scheme = ret?.scheme
                    // Opens the returned scheme only for type 4 and only when it is non-empty.
                    if (type.compareTo(4) == 0 && !scheme.isNullOrEmpty()) {
                        ActivityLauncher.Launcher.openWebView(context, scheme)
                    }
                    // When order data came back, an order card with type "2" is sent as an IM
                    // message, with real_price formatted through formatPrice.
                    ret?.let { bean ->
                        val sequenceOf = sequenceOf(
                            Pair("receivedId", from ?: ""),
                            Pair("coverUrl", bean.cover_pic.toString()),
                            Pair("titleText", bean.name.toString()),
                            Pair("cardScheme", bean.scheme),
                            Pair("price", formatPrice(bean.real_price.toDouble())),
                            Pair("type", "2"),
                            Pair("titleContent", bean.goods_detail.toString()),
                            Pair("jumpText", bean.jump_text.toString())
                        )
                        SendMediaHelper.sendIMMessage(hashMapOf(*sequenceOf.toList().toTypedArray()))
                    }
                }
            }
        }
        val btn1 = ViewUtils.getString(R.string.text_cancel)
        val btn2 = ViewUtils.getString(R.string.text_confirm)
        ZallaDorConfirmDialog(
            context,
            title, content, btn2, btn1, 0,
            { confirmFunc() }, {}
        ).show()
    }


}
