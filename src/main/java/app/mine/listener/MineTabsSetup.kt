/*
 * Builds the profile page's tabs when invoked. It refills the fragment's shared TAB_TITLES and
 * TAB_FRAGMENTS lists, creating one page fragment per title with arguments taken from the
 * MineViewModel, the fragment's saved scroll and tab state, and the ProfileEntity. The second
 * entry is dropped unless paidDesignShow is "1", and only then are the lists handed to a new
 * TabPageAdapter on the ViewPager2. A fresh SlidingTabLayoutMediator replaces the previous one,
 * and a tab-selection listener records currentTabIndex and tracking events. Child fragments write
 * scrollOffset and tabIndex back into the fragment, so a later rebuild restores them.
 */
package app.mine.listener

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.base.util.ViewUtils
import com.blankj.utilcode.util.GsonUtils
import com.kevin.slidingtab.SlidingTabLayout
import com.kevin.slidingtab.SlidingTabLayoutMediator
import com.milera.community.R
import com.milera.community.ui.mine.bean.MineAboutEntity
import com.milera.community.ui.mine.bean.ProfileEntity
import com.milera.community.ui.mine.view.MineAboutFragment
import com.milera.community.ui.mine.view.MineCollectionFragment
import com.milera.community.ui.mine.view.MineCompositionTypeFragment
import com.milera.community.ui.mine.view.MineFragment
import com.milera.community.ui.mine.view.MineRecommendFragment
import com.milera.community.ui.mine.view.MineServiceFragment
import com.milera.community.ui.mine.vm.MineViewModel
import com.milera.community.widgets.tablayout.TabPageAdapter

internal class MineTabsSetup(
    private val f: MineFragment,
    private val entity: ProfileEntity
) : () -> Unit {

    override fun invoke() {
        ViewUtils.showView(
            requireNotNull(f.view)
                .findViewById<SlidingTabLayout>(R.id.mTabLayoutMine)!!
        )

        // Clearing first lets invoke run again without duplicating tabs. Both lists stay
        // index-aligned, with five entries each until the removal below.
        this.f.TAB_TITLES.clear()
        this.f.TAB_FRAGMENTS.clear()
        this.f.TAB_TITLES.add("作品")
        this.f.TAB_TITLES.add("服务")
        this.f.TAB_TITLES.add("收藏")
        this.f.TAB_TITLES.add("推荐")
        this.f.TAB_TITLES.add("关于我")

        MineFragment.trackPersonalCenterExpo(this.f)

        // Each index gets the fragment for the title at the same position, so titles and fragments
        // must be added in the same order.
        for (tabIndex in 0 until f.TAB_TITLES.size) {
            when (tabIndex) {
                0 -> {
                    this.f.TAB_FRAGMENTS.add(MineCompositionTypeFragment().apply {
                        this.arguments = Bundle().apply {
                            this.putInt("id", (this@MineTabsSetup.f.viewModel as MineViewModel).accountType)
                            this.putInt("pos", this@MineTabsSetup.f.scrollOffset)
                            // This is false on the first build. It is set true at the end of
                            // invoke, so rebuilds pass true.
                            this.putBoolean("is_refresh", this@MineTabsSetup.f.isVisibleHeader)
                        }
                        // Writes the selected position back into scrollOffset, which the next
                        // rebuild passes as pos.
                        this.listener = { position ->
                            this@MineTabsSetup.f.scrollOffset = position
                            this@MineTabsSetup.f.trackPersonalCenterClick(if (position == 0) "master_work_tab" else "other_work_tab")
                        }
                    })
                }
                1 -> {
                    val accountType = (this@MineTabsSetup.f.viewModel as MineViewModel).accountType
                    val uid = (this@MineTabsSetup.f.viewModel as MineViewModel).uid
                    // isSelf is a string, and only "1" becomes true.
                    val isSelf = this@MineTabsSetup.f.isSelf == "1"

                    this.f.TAB_FRAGMENTS.add(MineServiceFragment().apply {
                        this.arguments = Bundle().apply {
                            this.putInt("z_uid", accountType)
                            this.putString("m_uid", uid)
                            this.putBoolean("is_self", isSelf)
                        }
                    })
                }
                2 -> {
                    val accountType = (this@MineTabsSetup.f.viewModel as MineViewModel).accountType
                    // Read once here, shadowing the loop index. The listener below updates
                    // f.tabIndex for positions 0 and 1 only, so position 2 is tracked but not
                    // remembered.
                    val tabIndex = this@MineTabsSetup.f.tabIndex
                    this.f.TAB_FRAGMENTS.add(MineCollectionFragment().apply {
                        this.selectedTypeListener = { position ->
                            when (position) {
                                0 -> {
                                    this@MineTabsSetup.f.tabIndex = position
                                    this@MineTabsSetup.f.trackPersonalCenterClick("collect_createtab_click")
                                }
                                1 -> {
                                    this@MineTabsSetup.f.trackPersonalCenterClick("collect_foucetab_click")
                                    this@MineTabsSetup.f.tabIndex = position
                                }
                                2 -> {
                                    this@MineTabsSetup.f.trackPersonalCenterClick("collect_tab")
                                }
                            }
                        }
                        this.arguments = Bundle().apply {
                            this.putInt("id", accountType)
                            this.putInt("pos", tabIndex)
                        }
                    })
                }
                3 -> {
                    val accountType = (this@MineTabsSetup.f.viewModel as MineViewModel).accountType
                    this.f.TAB_FRAGMENTS.add(MineRecommendFragment().apply {
                        this.arguments = Bundle().apply {
                            this.putInt("id", accountType)
                        }
                    })
                }
                4 -> {
                    val description = entity.description
                    val edu = entity.edu
                    val workExperienceList = entity.workExperienceList

                    // The about fields travel to the fragment as one JSON string instead of
                    // separate arguments.
                    val json: String? = GsonUtils.toJson(MineAboutEntity(description, edu, workExperienceList))

                    this.f.TAB_FRAGMENTS.add(MineAboutFragment().apply {
                        this.arguments = Bundle().apply {
                            this.putString("aboutEntity", json)
                        }
                    })
                }
            }
        }
        // Without a service tab, drop the entry at index 1
        if (this.f.paidDesignShow != "1") {
            // Removing index 1 shifts later tabs down: collection moves from 2 to 1, recommend to
            // 2 and about to 3, leaving four entries.
            this.f.TAB_TITLES.removeAt(1)
            this.f.TAB_FRAGMENTS.removeAt(1)
        }
        val adapter: TabPageAdapter = TabPageAdapter(
            f.requireActivity(),
            f.TAB_FRAGMENTS,
            f.TAB_TITLES
        )
        requireNotNull(f.view)
            .findViewById<ViewPager2>(R.id.mViewPagerMine)!!.apply {
            this.adapter = adapter
            // Keeps up to three pages on each side of the current one alive.
            this.offscreenPageLimit = 3
        }
        // Detaches the previous mediator, so the old link between tab layout and pager ends before
        // a new one is attached.
        f.tabLayoutMediator?.detach()
        f.tabLayoutMediator = SlidingTabLayoutMediator(
            f.requireView()
                .findViewById<SlidingTabLayout>(R.id.mTabLayoutMine),
            requireNotNull(f.view)
                .findViewById<ViewPager2>(R.id.mViewPagerMine)!!
        )
        f.tabLayoutMediator.run {
            this?.attach()
        }
        // Reselecting the current tab returns early, so tracking and publish-entry updates run
        // only on an actual change.
        requireNotNull(f.view)
            .findViewById<SlidingTabLayout>(R.id.mTabLayoutMine)!!
            .setOnTabSelectedListener { position ->
                if (position == f.currentTabIndex) {
                    return@setOnTabSelectedListener
                }
                f.currentTabIndex = position
                MineFragment.trackPersonalCenterExpo(f)
                when (position) {
                    0 -> {
                        f.trackPersonalCenterClick("design_tab")
                    }
                    // The tracked name depends on the tab count. With five tabs, index 1 is the
                    // service tab; with four, the service tab was removed and index 1 is
                    // collection. The same shift applies to indexes 2 and 3.
                    1 -> {
                        f.trackPersonalCenterClick(
                            if (f.TAB_TITLES.size == 5) "service_tab" else "collection_tab"
                        )
                    }
                    2 -> {
                        f.trackPersonalCenterClick(
                            if (f.TAB_TITLES.size == 5) "collection_tab" else "personal_recommend"
                        )
                    }
                    3 -> {
                        f.trackPersonalCenterClick(
                            if (f.TAB_TITLES.size == 5) "personal_recommend" else "about_me"
                        )
                    }
                    // Reachable only with five tabs.
                    4 -> {
                        f.trackPersonalCenterClick("about_me")
                    }
                }
                // On tab changes the publish entry is refreshed only when isSelf is "1"; the call
                // after the listener runs on every setup.
                if (f.isSelf == "1") {
                    f.updatePublishEnter()
                }
            }
        f.updatePublishEnter()
        f.isVisibleHeader = true
    }

}
