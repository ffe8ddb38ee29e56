/*
 * Hosts a two-page ViewPager2 with a tab indicator and a back button. Launcher.start packs the uid
 * and the starting page index into the intent extras. initViews builds two tabs from
 * CoolRelatedViewModel's zcUidEncode and fills CoolRelatedAdapter with them. It then binds the
 * indicator and the pager to each other and finally jumps to the view model's defaultIndex.
 */
package com.milera.community.ui.cool.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import app.base.util.ViewUtils
import app.core.community.feed.click.FeedClick
import app.ui2.applyStatusBarPadding

import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.feed.bean.TabBean
import com.milera.community.feed.helper.ViewPager2Helper
import com.milera.community.ui.cool.adapter.CoolRelatedAdapter
import com.milera.community.ui.cool.viewmodel.CoolRelatedViewModel

import kotlinx.android.synthetic.main.activity_cool_related.*

class CoolRelatedActivity : CommonBaseActivity<CommonVM>() {

    companion object Launcher {

        fun start(context: Context, zcUid: String, defaultIndex: Int) {
            val intent = Intent(context, CoolRelatedActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString("INTENT_KEY_ZC_UID", zcUid)
                    putInt("INTENT_KEY_DEFAULT_INDEX", defaultIndex)
                })
                // Starting an activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    private var adapter: CoolRelatedAdapter? = null

    override fun getLayoutId() = R.layout.activity_cool_related

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(CoolRelatedViewModel::class.java)
    }

    override fun initViews() {
        applyStatusBarPadding(null)

        adapter = CoolRelatedAdapter(supportFragmentManager, lifecycle)
        mCoolItemViewPager.adapter = adapter

        val tabs = ArrayList<TabBean>()
        // Both tabs carry the same encoded uid, and the order set here fixes the pages: page 0
        // gets code 14 and page 1 gets code 15.
        tabs.add(TabBean(14, (viewModel as CoolRelatedViewModel).zcUidEncode, ViewUtils.getResString(R.string.text_follow_people)))
        tabs.add(TabBean(15, (viewModel as CoolRelatedViewModel).zcUidEncode, ViewUtils.getResString(R.string.text_fans)))

        // Keeping as many offscreen pages as there are tabs (2) keeps both pages alive once
        // created, instead of recreating them on each swipe.
        mCoolItemViewPager.setOffscreenPageLimit(tabs.size)
        adapter?.run {
            this.tabs.addAll(tabs)
            notifyDataSetChanged()
        }

        mCoolIndicatorView?.let { indicator ->
            indicator.navigator = ViewPager2Helper.createNavigatorWithDefaults(ViewPager2Helper.instance, this, tabs, 0, 0, { index ->
                mCoolItemViewPager.setCurrentItem(index, true)
            }, 12)
            mCoolItemViewPager?.let { pager ->
                ViewPager2Helper.instance.bind(pager, indicator, FeedClick)
            }
        }
        // This runs only after the tabs are added, so the pager has pages to select. Passing false
        // jumps straight to the page without a scroll animation.
        mCoolItemViewPager.setCurrentItem((viewModel as CoolRelatedViewModel).defaultIndex, false)

        // The back icon finishes this activity and ignores repeat taps within the listener's
        // default 1000 ms window.
        mCoolBackImage.setOnClickListener(DebouncedClickListener(mCoolBackImage, activity = this));
    }
}
