/*
 * Dispatches "zcoolcommunity" URIs to app screens. execute first decides whether a URI can run
 * now. With clearStack=1 it queues a cleaned copy, finishes every tracked activity and relaunches
 * the main screen after 100 ms. When MainActivity is not alive it queues the URI and starts
 * MainActivity. Only otherwise does it dispatch by host and first path segment. Queued URIs wait
 * in UriHolder.uriEvent under its lock until runBlock drains them in order through execute. routes
 * lets the "zcool.cn" host forward a page name to another route.
 */
package app.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import lib.member.account.AccountSdk as ZCoolAccount
import app.common.ActivityFinisher
import app.common.ActivityStageUtil
import app.common.ToastUtil
import app.community.util.LoginActionCallback
import app.community.util.LoginHelper
import app.script.ActivityLauncher
import app.base.util.ViewUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.milera.community.R
import com.milera.community.ui.collection.view.CollectionDetailsActivity
import com.milera.community.ui.cool.view.CoolRelatedActivity
import com.milera.community.ui.history.view.ScanHistoryActivity
import com.milera.community.ui.kingkim.view.CompetitionActivity
import com.milera.community.ui.kingkim.view.FirstRecommendActivity
import com.milera.community.ui.main.view.MainActivity
import com.milera.community.ui.message.view.CommonNotificationActivity
import com.milera.community.ui.profile.ProfileActivity
import com.milera.community.utils.ContinueActionAfterLoginHelper

/**
 * 路由控制器
 */
object RouterController {

    private const val TAG = "RouterController"

    /**
     * Keys are page names. Each inner map needs a "route" entry holding the target URI prefix, and
     * its other entries rename incoming parameter names to target parameter names. While this map
     * is empty, every "zcool.cn" page request shows the router error toast.
     */
    var routes = HashMap<String, HashMap<String, String>>()

    /**
     * Running a URI requires a live MainActivity. A URI that arrives earlier is queued, and every
     * return path before the scheme check skips dispatch.
     */
    fun execute(uri: Uri, context: Context) {
        LogUtils.dTag(TAG, "controller execute --> uri: $uri")
        val clearStack = uri.getQueryParameter("clearStack")
        LogUtils.dTag(TAG, "checkDispatcher--> needClear: ${clearStack == "1"}")
        val canRun: Boolean
        if (clearStack == "1") {
            // 清栈：缓存去掉 clearStack 的 uri，并结束所有页面
            val newUri = Uri.parse(
                uri.toString().replace("&clearStack=1", "").replace("?clearStack=1&", "?").replace("?clearStack=1", "")
            )
            val uriQueue = UriHolder.uriEvent
            synchronized(uriQueue) {
                uriQueue.items.add(newUri)
            }
            val activities = ActivityStageUtil.activities
            if (activities.isNotEmpty()) {
                LogUtils.dTag("ActivityStageUtil_TAG", "finishAllActivity...")
                ViewUtils.applyToAll(activities, ActivityFinisher)
            }
            // MainActivityLauncher runs on the main thread 100 ms later, posted after every
            // tracked activity has been asked to finish.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                MainActivityLauncher(context),
                100
            )
            canRun = false
        } else if (ActivityStageUtil.findActivity(MainActivity::class.java) != null) {
            canRun = true
        } else {
            // 首页未启动时先缓存 uri 并启动首页
            val uriQueue = UriHolder.uriEvent
            synchronized(uriQueue) {
                uriQueue.items.add(uri)
            }
            MainActivity.start(context)
            canRun = false
        }
        if (!canRun) {
            return
        }
        LogUtils.dTag(TAG, "controller execute --> run")
        val scheme = uri.scheme
        val host = uri.host
        val segments = uri.pathSegments
        LogUtils.iTag("zcoolcommunity", "scheme=$uri")

        // Only the "zcoolcommunity" scheme with a non-blank host is dispatched. Any other URI
        // shows the router error toast.
        if (scheme.isNullOrBlank() || host.isNullOrBlank() || scheme != "zcoolcommunity") {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_router_error))
            return
        }
        val needsLogin = uri.getQueryParameter("needsLogin") == "1"
        uri.getQueryParameter("source")
        // When login is required and the user is logged out, login starts only if the context is
        // an Activity. The URI is dropped in every case, not queued.
        if (needsLogin && !ZCoolAccount.isLoggedIn(context)) {
            // 跳转需要登录
            if (context is Activity) {
                ZCoolAccount.login(context)
            }
            return
        }

        if (uri.getQueryParameter("clearStack") == "1") {
            ActivityStageUtil.finishToActivity(MainActivity::class.java, host == "home")
        }

        try {
            // Any exception from a branch, including indexing a missing first path segment, is
            // caught at the end and only logged.
            when (host) {
                //跳转到首页
                "home" -> {
                    // The stack is unwound to MainActivity first, so the top activity read next is
                    // that instance and receives the tab switch.
                    ActivityStageUtil.finishToActivity(MainActivity::class.java, false)
                    //跳转到指定tab
                    val activity = ActivityStageUtil.getTopActivity()
                    if (activity is MainActivity) {
                        // home→0, message→2, mine→3 (the tab bar's order: home, explore, message,
                        // mine). A missing or unknown tab falls back to 0 with a debug toast.
                        when (uri.getQueryParameter("tab") ?: "") {
                            "home" -> activity.switchTab(0)
                            "message" -> activity.switchTab(2)
                            "mine" -> LoginHelper.actionWithLogin(activity) { activity.switchTab(3) }
                            else -> {
                                activity.switchTab(0)
                                ToastUtil.showDebugToast("错误协议：$uri")
                            }
                        }
                    }
                }

                "product" -> when (segments[0]) {
                    "publish" -> {
                        // 发布作品
                        val topActivity = ActivityStageUtil.findActivity(MainActivity::class.java)
                        // A live MainActivity hosts the login flow. Otherwise the context is used.
                        val activity = topActivity as? MainActivity ?: context as AppCompatActivity
                        val action = PublishAction(uri, topActivity, context)
                        // When logged out and offline, a network error toast is shown. When logged
                        // out and online, the action is wrapped in LoginActionCallback and handed
                        // to the post-login helper. When logged in, the action runs now, and
                        // PublishAction still applies its own checks.
                        if (!LoginHelper.isLoggedIn()) {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtil.showToast(ViewUtils.getString(com.milera.common.R.string.common_text_net_error))
                                return
                            }
                            ContinueActionAfterLoginHelper.getInstance().action(
                                activity,
                                LoginActionCallback(activity, action, null)
                            )
                            return
                        }
                        action.invoke()
                    }
                }

                "collection" -> when (segments[0]) {
                    "details" -> {
                        val id = uri.getQueryParameter("id")
                        val type = uri.getQueryParameter("type")
                        if (id != null && type != null) {
                            // A non-numeric type is passed as 0.
                            CollectionDetailsActivity.start(context, id, parseInt(type))
                        }
                    }
                }

                /**
                 * 按 type 打开对应页面，或按 page 查路由表转发
                 */
                "zcool.cn" -> {
                    // A non-empty type opens a page directly from the type and id. With no type,
                    // the page name is looked up in routes.
                    val type = uri.getQueryParameter("type") ?: ""
                    if (type.isEmpty()) {
                        val page = uri.getQueryParameter("page") ?: ""
                        if (page.isEmpty()) {
                            ToastUtil.showToast(ViewUtils.getString(R.string.text_router_error))
                            return
                        }
                        if (routes.isEmpty()) {
                            ToastUtil.showToast(ViewUtils.getString(R.string.text_router_error))
                            return
                        }
                        val pageRoute = routes[page]
                        val paramsStr = uri.getQueryParameter("params")
                        val params = HashMap<String, String>()
                        if (pageRoute != null && pageRoute.containsKey("route")) {
                            val route = pageRoute["route"].toString()
                            if (!paramsStr.isNullOrEmpty()) {
                                val paramType = MapTypeToken().type
                                // Malformed params JSON throws, and the error is caught by the
                                // outer handler.
                                val paramMap: HashMap<String, String> = GsonUtils.fromJson(paramsStr, paramType)
                                // 按路由表把参数名映射为目标页参数名
                                for ((key, value) in paramMap) {
                                    if (pageRoute.containsKey(key)) {
                                        params[pageRoute[key].toString()] = value
                                    }
                                }
                            }
                            // The recursive execute applies every check again to the built URI,
                            // including scheme, login and MainActivity presence.
                            execute(buildUri(route, params), context)
                            return
                        }
                    } else {
                        val id = uri.getQueryParameter("id") ?: ""
                        if (id.isEmpty()) {
                            ToastUtil.showToast(ViewUtils.getString(R.string.text_router_error))
                            return
                        }
                        // Types 1, 3, 8 and 20 parse id to Int, so a non-numeric id becomes 0.
                        // Types 28 and 29 pass id as a string. Any other type reaches the error
                        // toast.
                        when (type) {
                            "1" -> {
                                ProfileActivity.start(context, "0", parseInt(id))
                                return
                            }
                            "3", "8", "20" -> {
                                CommonNotificationActivity.startByType(context, parseInt(type), parseInt(id))
                                return
                            }
                            "28", "29" -> {
                                CollectionDetailsActivity.start(context, id, parseInt(type))
                                return
                            }
                        }
                    }
                    ToastUtil.showToast(ViewUtils.getString(R.string.text_router_error))
                }

                "user" -> when (segments[0]) {
                    "profile" -> {
                        // 用户主页
                        val uid = uri.getQueryParameter("zcUid")
                        // A missing or non-numeric zcUid opens the profile with uid 0.
                        ProfileActivity.start(context, "0", parseInt(uid))
                    }
                    "followeeAndFans" -> {
                        val uid = uri.getQueryParameter("zcUid") ?: ""
                        val tabId = uri.getQueryParameter("tab") ?: ""
                        // The uid is normalised through Int, so "007" becomes "7". If toInt fails,
                        // the value from ViewUtils.parseNumber is used instead.
                        val numUid = try {
                            uid.toInt().toString()
                        } catch (e: Exception) {
                            ViewUtils.parseNumber(uid).toString()
                        }
                        // Only "fans" selects tab 1. Anything else, including a missing tab,
                        // selects tab 0.
                        val currentTab = if (tabId == "fans") 1 else 0
                        CoolRelatedActivity.start(context, numUid, currentTab)
                    }
                    else -> {

                    }
                }


                "settings" -> when (segments[0]) {
                    "account" -> {

                    }
                    "history" -> {
                        // 浏览历史
                        ScanHistoryActivity.start(context)
                    }
                    "certification" -> {

                    }
                    else -> {

                    }
                }

                /**
                 * 活动列表
                 */
                "eventList" -> {
                    val intent = Intent(context, CompetitionActivity::class.java)
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-Activity context.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)

                }

                /**
                 * 推荐酷佬
                 */
                "firstRecommend" -> {
                    val intent = Intent(context, FirstRecommendActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
                /*
                 *打开消息模块的私信和通知
                 */
                "message" -> when (segments[0]) {
                    "chat" -> { // 私信1V1
                        // This uses the same login gate as the publish branch. PrivateChatAction
                        // runs either now or after login completes.
                        val activity =
                            ActivityStageUtil.findActivity(MainActivity::class.java) as? MainActivity
                                ?: context as AppCompatActivity
                        val action = PrivateChatAction(uri, context)
                        if (!LoginHelper.isLoggedIn()) {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtil.showToast(ViewUtils.getString(com.milera.common.R.string.common_text_net_error))
                                return
                            }
                            ContinueActionAfterLoginHelper.getInstance().action(
                                activity,
                                LoginActionCallback(activity, action, null)
                            )
                            return
                        }
                        action.invoke()
                    }
                    // 通知
                    "notice" -> CommonNotificationActivity.start(
                        context,
                        "key_notification_type",
                        null
                    )
                    // 小喇叭
                    "bullet" -> CommonNotificationActivity.start(
                        context,
                        "key_cool_bulletin_type",
                        null
                    )
                    /**
                     * 跳转到指定tab
                     */
                    "trend" -> {
                        // A missing tabId is sent as an empty string, not null.
                        val tabId = uri.getQueryParameter("tabId") ?: ""
                        CommonNotificationActivity.start(
                            context,
                            "key_interact_type",
                            tabId
                        )
                    }
                    "fans" ->  // 粉丝
                        CommonNotificationActivity.start(
                            context,
                            "key_fans_type",
                            null
                        )
                    else -> {

                    }
                }
                /**
                 * 跳转到内置webview
                 */
                "H5" -> {
                    // The whole router URI string is passed to the web view, not only a path or
                    // query value.
                    ActivityLauncher.Launcher.openWebView(context, uri.toString())
                }
                else -> {

                }
            }
        } catch (e: Throwable) {
            LogUtils.eTag(TAG, "e = $e")
        }
    }

    /**
     * Pops the oldest queued URI while holding the queue lock, executes it outside the lock, then
     * calls itself until the queue is empty. The recursion depth equals the number of URIs
     * drained.
     */
    fun runBlock(context: Context) {
        LogUtils.dTag(TAG, "runBlock...")
        val uriQueue = UriHolder.uriEvent
        val uri = synchronized(uriQueue) {
            if (uriQueue.items.isEmpty()) {
                null
            } else {
                val first = uriQueue.items.first()
                uriQueue.items.remove(first)
                first
            }
        }
        if (uri != null) {
            LogUtils.dTag(TAG, "runBlock --> uri: $uri")
            execute(uri, context)
            runBlock(context)
        }
    }

    fun buildUri(host: String, params: Map<String, Any>): Uri {
        val sb = StringBuilder(host)
        if (params.isNotEmpty()) {
            if (params.entries.isNotEmpty()) {
                sb.append("?")
            }
            params.entries.forEach {
                sb.append("${it.key}=${Uri.encode(it.value.toString())}")
                    .append("&")
            }
            sb.deleteCharAt(sb.length - 1)
        }
        return Uri.parse(sb.toString())
    }

    /**
     * A null or non-integer value becomes 0. For example, "12" gives 12, while "1.5" and "abc"
     * give 0.
     */
    fun parseInt(value: String?): Int {
        return value?.toIntOrNull() ?: 0
    }
}
