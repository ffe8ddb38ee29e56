package com.milera.community.ui.message.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.config.AppConfig
import app.message.notification.BadgeCountObserver
import com.google.android.material.tabs.TabLayout
import com.milera.community.R
import com.milera.community.ui.message.viewmodel.InteractMessageViewModel

/**
 * 互动：点赞 / 评论 / 收藏 三个标签，各是一个 CommonNotificationFragment（不带标题）；
 * 未看过的标签带未读数角标（messages/interact/interact-tips）。
 */
class InteractMessageFragment : Fragment() {

    companion object {
        /** The tab shown when the caller names none. */
        @JvmField
        var defaultTabIndex = 0

        private const val KEY_TAB_ID = "key_tab_id"

        /** Show types of the tabs, in order: likes, comments, collections. */
        private val TAB_TYPES = arrayOf(
            "key_interact_like_type", "key_interact_comment_type", "key_interact_collect_type"
        )
        private val TAB_TITLES = intArrayOf(
            R.string.im_interact_like, R.string.im_interact_comment, R.string.im_interact_collect
        )

        /** tabId: a tab's show type or its index. */
        @JvmStatic
        fun newInstance(tabId: String?): InteractMessageFragment {
            val fragment = InteractMessageFragment()
            fragment.arguments = bundleOf(KEY_TAB_ID to tabId)
            return fragment
        }
    }

    /** Whether each tab has been shown; a shown tab's badge stays hidden. */
    @JvmField
    val tabVisited = HashMap<Int, Boolean>()

    /** The unread badge of each tab, in tab order. */
    @JvmField
    val badgeViews = ArrayList<TextView>()

    @JvmField
    var currentTab = defaultTabIndex

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_interact_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabLayout = view.findViewById<TabLayout>(R.id.interactTabs)
        badgeViews.clear()
        TAB_TITLES.forEachIndexed { index, title ->
            val tabView = layoutInflater.inflate(R.layout.im_interact_tab, tabLayout, false)
            tabView.findViewById<TextView>(R.id.interactTabTitle).setText(title)
            badgeViews.add(tabView.findViewById(R.id.interactTabBadge))
            tabVisited[index] = false
            val tab: TabLayout.Tab = tabLayout.newTab()
            tab.customView = tabView
            tabLayout.addTab(tab, false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val tabId = arguments?.getString(KEY_TAB_ID)
        val first = TAB_TYPES.indexOf(tabId).takeIf { it >= 0 }
            ?: tabId?.toIntOrNull()?.takeIf { it in TAB_TYPES.indices } ?: defaultTabIndex
        tabLayout.getTabAt(first)?.select()

        val viewModel = ViewModelProvider(this).get(InteractMessageViewModel::class.java)
        viewModel.badgeResult.observe(viewLifecycleOwner, BadgeCountObserver(this))
        viewModel.loadMessageBadge(AppConfig.buildType)
    }

    private fun showTab(position: Int) {
        currentTab = position
        tabVisited[position] = true
        badgeViews.getOrNull(position)?.visibility = View.GONE
        val fragment = CommonNotificationFragment()
        fragment.arguments = bundleOf("key_show_type" to TAB_TYPES[position], "key_hide_title_type" to true)
        childFragmentManager.beginTransaction()
            .replace(R.id.interactContainer, fragment, TAB_TYPES[position])
            .commitAllowingStateLoss()
    }
}
