/*
 * Opens a one-to-one chat screen from a router URI's query parameters. It checks the target "id",
 * optionally parses a JSON "userInfo" into a user bean, and launches IMPrivateChatActivity by that
 * bean, or by the numeric id when no usable uid is found. It implements () -> Unit so the router
 * can run it at once or hand it to the login flow to run later. A failed launch is only logged.
 */
package app.router

import android.content.Context
import android.net.Uri
import app.common.ToastUtil
import app.config.AppConfig
import app.im.util.DataHelper
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.im.imui.ui.IMPrivateChatActivity
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.mtxx.core.gson.GsonHolder
import com.milera.community.R

class PrivateChatAction(private val uri: Uri, private val context: Context) : () -> Unit {


    override fun invoke() {
        // A missing or non-numeric id becomes 0, so the check below returns silently for absent,
        // zero, negative or malformed ids.
        val id = uri.getQueryParameter("id")?.toLongOrNull() ?: 0L
        if (id <= 0) {
            return
        }
        // Compared as a string with the signed-in community uid (AppConfig.buildType), so a user
        // cannot open a chat with themselves.
        if (id.toString() == AppConfig.buildType.toString()) {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_self_not_chat_with_self))
            return
        }
        val userInfo = uri.getQueryParameter("userInfo") ?: ""
        var userBean: UserBean? = null
        if (userInfo.isNotEmpty()) {
            val aMap: HashMap<String, Any?> = HashMap()
            val bMap: HashMap<String, Any?>? = try {
                // The JSON is parsed into a raw HashMap. Malformed JSON is logged and yields null,
                // which leaves userBean null and leads to the uid-based launch.
                GsonHolder.get().fromJson(userInfo, aMap.javaClass)
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
            val rawUid = bMap?.get("uid")
            // A numeric uid goes through Long, so a value such as 123.0 becomes "123" and passes
            // toLongOrNull below. A string uid passes unchanged.
            val uid = if (rawUid is Number) rawUid.toLong().toString() else rawUid?.toString()
            val screenName = bMap?.get("screenName")?.toString() ?: ""
            val avatarUrl = bMap?.get("avatar_url")?.toString() ?: ""
            // A uid that is not a whole number, such as "abc", leaves userBean null.
            if (uid?.toLongOrNull() != null) {
                userBean = DataHelper.createUserBean(uid.toLong(), screenName, avatarUrl)
            }
        }
        val pageType = uri.getQueryParameter("pageType") ?: ""
        val goodId = uri.getQueryParameter("goodId") ?: ""
        val entrance = uri.getQueryParameter("entrance") ?: ""
        val picId = uri.getQueryParameter("pic_id") ?: ""
        val source = (uri.getQueryParameter("source") ?: "")
        // Goods ids are forwarded only when pageType is "1". For example, goodId=9 with pageType=2
        // sends "".
        val goodIds = if (goodId.isNotEmpty() && pageType == "1") goodId else ""
        // The bean launch passes source parsed to Int, where a non-numeric value becomes 0. The
        // uid launch below passes the raw source string.
        userBean?.let {
            try {
                context.startActivity(
                    IMPrivateChatActivity.launcher.getIntentByUser(
                        context,
                        it,
                        false,
                        true,
                        goodIds,
                        entrance,
                        picId,
                        RouterController.parseInt(source)
                    )
                )
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        } ?: let {
            try {
                context.startActivity(
                    IMPrivateChatActivity.launcher.getIntentByUid(
                        context,
                        id,
                        false,
                        true,
                        goodIds,
                        entrance,
                        picId,
                        source
                    )
                )
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }


    }
}
