package com.milera.community.ui.message.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.google.android.material.tabs.TabLayout
import app.net.url.UrlBuilder
import app.script.ActivityLauncher
import com.milera.community.R
import com.milera.community.ui.profile.ProfileActivity
import com.milera.community.util.ObjectIdUtil

/**
 * 消息通知页：系统通知、小喇叭、粉丝各一个列表；互动页按 点赞 / 评论 / 收藏 分三个标签，
 * 每个列表都是一个 CommonNotificationFragment（show type 由 [start] 的 type 决定）。
 */
class CommonNotificationActivity : AppCompatActivity() {

    companion object {
        private const val KEY_SHOW_TYPE = "key_show_type"
        private const val KEY_HIDE_TITLE_TYPE = "key_hide_title_type"
        private const val KEY_TAB_ID = "key_tab_id"
        private const val KEY_INTERACT_TYPE = "key_interact_type"

        /** The interaction page's tabs, in order; a tabId names one of them (or its index). */
        private val INTERACT_TABS = arrayOf(
            "key_interact_like_type" to R.string.im_interact_like,
            "key_interact_comment_type" to R.string.im_interact_comment,
            "key_interact_collect_type" to R.string.im_interact_collect
        )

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
        val tabLayout = findViewById<TabLayout>(R.id.notificationTabs)
        if (showType != KEY_INTERACT_TYPE) {
            tabLayout.visibility = android.view.View.GONE
            if (savedInstanceState == null) {
                showList(showType, false)
            }
            return
        }
        // 互动：标题栏 + 标签，列表隐藏自己的标题
        findViewById<LinearLayout>(R.id.notificationHeader).visibility = android.view.View.VISIBLE
        findViewById<android.view.View>(R.id.notificationBack).setOnClickListener { finish() }
        INTERACT_TABS.forEach { (_, title) ->
            tabLayout.addTab(tabLayout.newTab().setText(title), false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showList(INTERACT_TABS[tab.position].first, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val tabId = intent.getStringExtra(KEY_TAB_ID)
        val first = INTERACT_TABS.indexOfFirst { it.first == tabId }
            .takeIf { it >= 0 } ?: (tabId?.toIntOrNull()?.takeIf { it in INTERACT_TABS.indices } ?: 0)
        tabLayout.getTabAt(first)?.select()
    }

    private fun showList(showType: String, hideTitle: Boolean) {
        val fragment = CommonNotificationFragment()
        fragment.arguments = bundleOf(KEY_SHOW_TYPE to showType, KEY_HIDE_TITLE_TYPE to hideTitle)
        supportFragmentManager.beginTransaction()
            .replace(R.id.notificationContainer, fragment, showType)
            .commitAllowingStateLoss()
    }
}
