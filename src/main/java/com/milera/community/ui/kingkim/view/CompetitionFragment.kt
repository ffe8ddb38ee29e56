/*
 * Shows a paged list of CompetitionBean items whose kind comes from the view model's bizCode (20,
 * 21 or 22), which also picks the page name, the item view type and the share content type. Every
 * method casts viewModel to CompetitionViewModel, so createViewModel must keep returning that
 * type. Initial load, reload and load-end request data with true, and load-more with false.
 */
package com.milera.community.ui.kingkim.view

import android.view.View

import androidx.lifecycle.ViewModelProviders

import app.base.util.trackEvent
import app.ui2.getSafeContext
import app.competition.ui.CompetitionResultObserver
import share.params.ShareParams

import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.view.FeedListView
import com.milera.community.ui.kingkim.bean.CompetitionBean
import com.milera.community.ui.kingkim.holder.CompetitionItemHolder
import com.milera.community.ui.kingkim.viewmodel.CompetitionViewModel

/**
 * 赛事（20）、活动（21）、专题（22）列表页
 */
class CompetitionFragment : FeedListView<CommonVM>() {
    companion object {
        const val defaultValue = 0
    }

    private fun onClickedShareAction(bean: CompetitionBean) {
        // 分享统计用的内容类型，按列表类型区分
        val contentType = when ((viewModel as CompetitionViewModel).bizCode) {
            // Maps the list code to the share content type: bizCode 21 gives 32, and any unknown
            // code falls back to defaultValue 0.
            20 -> 31
            21 -> 32
            22 -> 33
            else -> defaultValue
        }
        ShareParams.run {
            setShareContent(bean.title, bean.type_name, bean.fullpath_cover, bean.linkAddress, getPageName(), bean.id.toString(), contentType.toString())
            addChannel(6, null)
            // 打开分享
            show(childFragmentManager)
        }
        // content_type is sent as an Int, while content_id is sent as a string.
        trackEvent("shareClick", hashMapOf("content_id" to bean.id.toString(), "source_page" to getPageName(), "content_type" to contentType))
    }

    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(CompetitionViewModel::class.java)
    override fun getPageName(): String {
        // An unknown bizCode yields an empty page name, which also reaches the share content and
        // the click event.
        return when ((viewModel as CompetitionViewModel).bizCode) {
            20 -> "event_list_page"
            21 -> "active_list_page"
            22 -> "subject_list_page"
            else -> ""
        }
    }

    override fun getViewType() = (viewModel as CompetitionViewModel).bizCode

    override fun registerItemTypes(adapter: MultiTypeAdapter) {
        // Without a context the holder is never registered.
        val context = getSafeContext() ?: return
        adapter.register(CompetitionBean::class.java, com.milera.community.ui.kingkim.holder.CompetitionItemHolder(context, getViewType(), ::onClickedShareAction))
    }

    override fun initView(view: View?) {
        super.initView(view)
        showLoading()
        (viewModel as CompetitionViewModel).loadData(true)
    }

    override fun onLoadMore() {
        (viewModel as CompetitionViewModel).loadData(false)
    }

    override fun onLoadEnd() {
        (viewModel as CompetitionViewModel).loadData(true)
    }

    override fun onReload() {
        showLoading()
        (viewModel as CompetitionViewModel).loadData(true)
    }

    override fun observeStatus() {
        // The base observers are set up first, then the list results are observed.
        super.observeStatus()
        (viewModel as CompetitionViewModel).getLiveData().observe(viewLifecycleOwner, CompetitionResultObserver(this))
    }
}
