/*
 * Handles JavaScript bridge calls from an H5 page hosted in a web view, with the URI host naming
 * the action. execute asks the bridge for the call's JSON argument, turns it into a string-keyed
 * map and hands it to dispatchHostAction, whose Boolean result is returned. Each host branch reads
 * its own keys from that map and then opens a native screen or dialog, updates the teenager-mode
 * setting, toggles the hosting page's title bar or reports a value back to the page. Numeric
 * parameters go through toInteger.
 */
package app.web.handler.im

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.misc.util.AppUtils3
import app.dialog3.LiveEventBusUtilsKt.postEvent
import app.storage3.MmkvUtil
import app.pug.config.Logger2
import lib.member.account.AccountSdk as AccountEnv
import app.common.ActivityStageUtil
import app.common.ToastUtil
import app.comment.ui.model.H5CommentBean
import app.webview2.JsBridgeParamParser
import app.webview2.JsBridgeParamParser.JsonStringHandler
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.renvozo.mtxx.core.gson.GsonHolder
import com.renvozo.webview.core.CommonWebView
import com.milera.account.activity.WebViewActivity
import com.milera.community.bean.event.EventTeenagerMode
import com.milera.community.ui.collection.view.CollectionListDialogFragment
import com.milera.community.ui.comment.view.CommentDialogFragment
import com.milera.community.ui.dialog.view.RankingBoardListDialog
import com.milera.community.ui.dialog.view.RecommendDesignerDialogFragment
import com.milera.community.ui.main.view.MainActivity
import com.milera.community.ui.message.view.NotificationManagerActivity
import com.milera.community.ui.setting.view.PermissionManagementActivity
import com.milera.community.web.WebViewH5Activity

class H5ActionHandler(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) : MtJsParser(
    uri, webView, bridge, fragment
) {
    /**
     * The result is set inside the bridge callback, so it reflects dispatchHostAction only if
     * dispatch runs the handler before returning. Otherwise, or when bridge is null, false is
     * returned.
     */
    override fun execute(): Boolean {
        var isSuccess = false
        bridge?.dispatch(uri, object : JsonStringHandler {
            override fun onJsonParsed(jsonString: String?) {
                LogUtils.dTag(tag, "onReceiveValue = $jsonString")
                ToastUtil.showDebugToast("协议：$uri, 参数：$jsonString")
                // An empty or null JSON string leaves this empty map in place, so the host action
                // still runs with every parameter absent.
                var params = HashMap<String, Any?>(0)
                try {
                    if (!jsonString.isNullOrEmpty()) {
                        // The parsed map replaces the empty one; its class only tells Gson to
                        // build a HashMap with untyped values.
                        params = GsonHolder.get().fromJson(jsonString, params.javaClass)
                    }
                    isSuccess = dispatchHostAction(params)
                } catch (e: Exception) {
                    LogUtils.eTag(
                        tag, "parser error = $e"
                    )
                    isSuccess = false
                }
            }
        })
        LogUtils.eTag(tag, "isSuccess = $isSuccess")
        return isSuccess
    }

    /**
     * A missing or unknown host returns false, as do the branches that return false explicitly.
     * Branches that complete, or that stop early because no usable context or activity is
     * available, return true.
     */
    fun dispatchHostAction(params: HashMap<String, Any?>): Boolean {
        val context = fragment?.context
        when (uri?.host) {
            "pushSystemManagentPerimissonPage" -> {
                if (context != null && ViewUtils.isContextValid(context)) {
                    context.startActivity(Intent(context, PermissionManagementActivity::class.java))
                }
                // The permission screen is started when the context is valid, yet this host still
                // reports false.
                return false
            }

            "toComment" -> {
                // This branch takes its context from the web view, while most other branches take
                // it from the fragment.
                val context = webView?.context ?: return true
                if (!ViewUtils.isContextValid(context)) {
                    return true
                }
                val objectId: Any? = params["objId"]
                // Defaults apply when a key is absent or not a Double: object type 3, creator id 0
                // and alert type 0.
                var objectType = 3

                toInteger(params["objType"])?.let {
                    objectType = it
                }

                var contentUserId = 0
                toInteger(params["createID"])?.let {
                    contentUserId = it
                }

                val showAlertType = toInteger(params["showAlertType"]) ?: 0
                val replyId: Any? = params["replyId"]
                val replayCommentJson: Any? = params["replayCommentJson"]
                try {
                    // The dialog is created in the catch block, which runs whether or not the
                    // reply JSON parses.
                    AppUtils3.parseJson("$replayCommentJson", H5CommentBean::class.java)!!
                    // the parsed reply bean is not applied; the dialog always opens without a parent comment
                    throw NullPointerException()
                } catch (e: Exception) {
                    val commentDialog = CommentDialogFragment()
                    // When the dialog is dismissed, the page is told through postResultCode with
                    // code 1.
                    commentDialog.onDismissCallback = { postResultCode(1) }
                    val bundle = Bundle()
                    // Kotlin's toString on a null value gives the text "null", so a missing objId
                    // or replyId is stored as that text.
                    bundle.putString("INTENT_KEY_OBJECT_ID", objectId.toString())
                    bundle.putString("INTENT_KEY_CONTENT_USER_ID", contentUserId.toString())
                    bundle.putInt("INTENT_KEY_OBJECT_TYPE", objectType)
                    bundle.putString("INTENT_KEY_SOURCE_PAGE", "content_detail_page")
                    bundle.putInt("INTENT_KEY_SHOW_ALERT_TYPE", showAlertType)
                    bundle.putString("INTENT_KEY_REPLY_ID", replyId.toString())
                    bundle.putSerializable("INTENT_KEY_REPLY_PARENT_BEAN", null)
                    commentDialog.arguments = bundle
                    commentDialog.showIfActivity(context)
                }
            }

            "switchTeenagerStatus" -> {
                val status: Boolean? = params["status"] as? Boolean
                // The setting is written before the null check, so a missing or non-Boolean status
                // stores false and returns without finishing activities or posting the event.
                MmkvUtil.putSetting("key_is_teenager_mode", status ?: false)
                status ?: return false
                ActivityStageUtil.finishToActivity(MainActivity::class.java, false)
                postEvent(
                    "POST_SWITCH_TEENAGER_MODE_EXECUTOR", EventTeenagerMode(
                        status
                    )
                )
                return false
            }

            "verifyTeenagerLimit" -> {
                val status: Boolean? = params["status"] as? Boolean
                // Unlike switchTeenagerStatus, a missing status returns false here without writing
                // the setting.
                MmkvUtil.putSetting("key_is_teenager_mode", status ?: return false)
            }

            "showTeenagerStatus" -> {
                // The stored mode is sent back as the text "true" or "false", with code 1.
                postKeyValue(
                    1,
                    "status",
                    "${MmkvUtil.getSetting("key_is_teenager_mode", false)}"
                )
                return false
            }

            "contentInfo" -> {
                return false
            }

            "onTheList" -> {
                // An id sent as a JSON number arrives as a Double, so 123 becomes "123.0". A
                // non-numeric objectType leaves type empty and ends the call.
                val id = params["id"]?.toString() ?: ""
                val type = toInteger(params["objectType"])?.toString() ?: ""
                if (id.isEmpty()) {
                    ToastUtil.showPreOnlyToast("h5传递参数有误，id is null.")
                    return false
                }
                if (type.isEmpty()) {
                    ToastUtil.showPreOnlyToast("h5传递参数有误，objectType is null.")
                    return false
                }
                val dialog = RankingBoardListDialog()
                val bundle = Bundle()
                bundle.putString("INTENT_KEY_OBJECT_TYPE", type)
                val encodedId = try {
                    // For example, "123" is encoded from 123, but "123.0" fails parseInt and is
                    // passed through unchanged.
                    ViewUtils.encodeId(Integer.parseInt(id))
                } catch (e: Exception) {
                    id
                }
                bundle.putString("INTENT_KEY_ID", encodedId)
                dialog.arguments = bundle
                // The dialog and its arguments are built before the context check, so a missing
                // fragment context returns true without showing anything.
                val context = fragment?.context ?: return true
                dialog.showIfActivity(context)
            }

            "deleteItemSuccess" -> {
                return false
            }

            "collect" -> {
                val id = params["id"]?.toString()
                val sourcePage = params["sourcePage"]?.toString() ?: ""
                val objectType = toInteger(params["objectType"])
                val type = toInteger(params["type"])
                // All three values must be present, with objectType and type given as JSON
                // numbers; otherwise the call returns false and no dialog opens.
                if (!id.isNullOrEmpty() && objectType != null && type != null) {
                    val h5ContentOpDialog = CollectionListDialogFragment.newInstance(
                        id,
                        objectType,
                        type,
                        sourcePage
                    ) { addCount, totalCount ->
                        val syncToH5 =
                            "javascript:MTJs.postMessage({handler:$handler" + ",data:{success:1,addCount:$addCount,totalCount:$totalCount,desc:\"\"}});"
                        // Each callback from the collection dialog loads a script into the web
                        // view that posts success 1, the added and total counts and the handler
                        // value back to the page.
                        webView?.loadUrl(syncToH5)
                        Logger2.i(tag, "syncToH5=$syncToH5")
                    }
                    val context = fragment?.context ?: return true
                    h5ContentOpDialog.showIfActivity(context)
                } else {
                    return false
                }
            }

            "recommendUsers" -> {
                val id = params["id"]?.toString()
                var objectType = 3
                // The type defaults to 3 when absent or not a Double; only a non-empty id opens
                // the designer dialog.
                toInteger(params["type"])?.let {
                    objectType = it
                }
                if (!id.isNullOrEmpty()) {
                    val dialog = RecommendDesignerDialogFragment()
                    val bundle = Bundle()
                    bundle.putString("INTENT_KEY_OBJ_ID", id)
                    bundle.putInt("INTENT_KEY_OBJ_TYPE", objectType)
                    dialog.arguments = bundle
                    val context = fragment?.context ?: return true
                    dialog.showIfActivity(context)
                } else {
                    return false
                }
            }

            "hideWebViewHeader" -> {
                val isHide = (params["isHide"] as? Boolean) ?: true  // 是否隐藏导航:false:显示导航；true:隐藏
                // The title bar changes only when the fragment's activity is a WebViewH5Activity;
                // any other host activity, or none, returns true without change.
                val activity = fragment?.activity as? WebViewH5Activity ?: return true
                if (isHide) {
                    activity.titleBar?.visibility = View.GONE
                } else {
                    activity.titleBar?.visibility = View.VISIBLE
                }
            }

            "accountSettings" -> {
                val activity = fragment?.activity
                if (activity == null || AppUtils3.isActivityGone(activity) || !ViewUtils.isContextValid(activity)) {
                    return true
                }

                // The account page address depends on the account environment mode: mode 1 and
                // mode 2 each get their own address, and every other value falls back to the
                // default.
                val url = when (AccountEnv.envMode) {
                    1 -> {
                        "https://h5-test.example/pre/account-manage/index.html#/account-home"
                    }

                    2 -> {
                        "https://h5.example/beta/account-manage/index.html#/account-home"
                    }

                    else -> {
                        "https://h5.example/account-manage/index.html#/account-home"
                    }
                }

                WebViewActivity.start(
                    activity,
                    url,
                )
            }

            "pushSettingPage" -> {
                // Without a valid fragment context no screen opens, but the branch still reaches
                // the final return true.
                if (context != null && ViewUtils.isContextValid(context)) {
                    context.startActivity(Intent(context, NotificationManagerActivity::class.java))
                }
            }

            "pushNotifications" -> {
                return false
            }

            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Only Double values convert, and toInt truncates toward zero, so 3.0 and 3.9 both give 3.
     * Int, Long, String and null values yield null.
     */
    fun toInteger(value: Any?): Int? {
        return when (value) {
            is Double -> {
                value.toInt()
            }

            else -> {
                null
            }
        }
    }

}
