package com.milera.community.ui.message.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.net.url.UrlBuilder
import app.script.ActivityLauncher
import com.milera.community.R
import com.milera.community.ui.profile.ProfileActivity
import com.milera.community.util.ObjectIdUtil

/**
 * 消息通知页：系统通知、小喇叭、粉丝各一个 CommonNotificationFragment 列表（show type 由 [start]
 * 的 type 决定）；互动页是 InteractMessageFragment（点赞 / 评论 / 收藏 三个标签）。
 */
class CommonNotificationActivity : AppCompatActivity() {

    companion object {
        private const val KEY_SHOW_TYPE = "key_show_type"
        private const val KEY_TAB_ID = "key_tab_id"
        private const val KEY_INTERACT_TYPE = "key_interact_type"

        /**
         * type: key_notification_type, key_cool_bulletin_type, key_fans_type or key_interact_type;
         * tabId picks the interaction tab to show first.
         */
        @JvmStatic
        fun start(context: Context, type: String, tabId: String?) {
            val intent = Intent(context, CommonNotificationActivity::class.java)
            intent.putExtra(KEY_SHOW_TYPE, type)
            intent.putExtra(KEY_TAB_ID, tabId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Opens a content by its type (3 work, 8 article, 20 competition) and id: its H5 page on
         * the mobile host, the object id encoded as the site's paths carry it.
         */
        @JvmStatic
        fun startByType(context: Context, type: Int, id: Int) {
            if (id <= 0) {
                return
            }
            val path = when (type) {
                8 -> "/article/"
                20 -> "/competition/"
                else -> "/work/"
            }
            ActivityLauncher.Launcher.openWebView(context, UrlBuilder.mobileHost + path + ObjectIdUtil.encodeObjectId(id))
        }

        /** A notification card's content: a missing type or id opens nothing. */
        @JvmStatic
        fun openContent(context: Context, contentType: Int?, contentId: Int?) {
            if (contentType == null || contentId == null) {
                return
            }
            startByType(context, contentType, contentId)
        }

        /** A notification card's user: their profile. */
        @JvmStatic
        fun openUser(context: Context, userId: Int?) {
            if (userId == null || userId <= 0) {
                return
            }
            ProfileActivity.start(context, "", userId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_notification)
        val showType = intent.getStringExtra(KEY_SHOW_TYPE) ?: KEY_INTERACT_TYPE
        if (savedInstanceState != null) {
            return
        }
        val fragment = if (showType == KEY_INTERACT_TYPE) {
            // 互动：标题栏 + 点赞 / 评论 / 收藏 标签
            findViewById<LinearLayout>(R.id.notificationHeader).visibility = android.view.View.VISIBLE
            findViewById<android.view.View>(R.id.notificationBack).setOnClickListener { finish() }
            InteractMessageFragment.newInstance(intent.getStringExtra(KEY_TAB_ID))
        } else {
            // The list shows its own title.
            val list = CommonNotificationFragment()
            list.arguments = bundleOf(KEY_SHOW_TYPE to showType)
            list
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.notificationContainer, fragment, showType)
            .commitAllowingStateLoss()
    }
}
