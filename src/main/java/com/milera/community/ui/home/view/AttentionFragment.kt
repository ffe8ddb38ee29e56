/*
 * Shows a vertical list of followed content backed by an AttentionViewModel; createViewModel
 * supplies that type, so every cast to it in this class holds. The view model's card, list and
 * login-state streams, plus the shared CacheHolder.cache, are each observed through an observer
 * that receives this fragment. Initial view setup, reload, load end and forced refresh all restart
 * loading with loadAttention, while loadData fetches list pages through the view model's
 * repository with an AttentionLoadCallback.
 */
package com.milera.community.ui.home.view

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.util.ViewUtils
import community.cache.CacheHolder
import home.viewmodel.callback.AttentionLoadCallback
import app.home.observer.AttentionClearObserver
import app.home.observer.AttentionListObserver
import app.home.observer.AttentionPageObserver
import app.home.observer.AttentionRefreshObserver
import app.community.util.LoginHelper
import com.blankj.utilcode.util.LogUtils
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.view.FeedListView
import com.milera.community.ui.dialog.view.CoolForRecommendDialogFragment
import com.milera.community.ui.home.holder.AttentionCoolListViewHolder
import com.milera.community.ui.home.viewmodel.AttentionViewModel
import com.milera.core.net.WrapListBean
import com.milera.community.bean.AttentionCoolBean

class AttentionFragment : FeedListView<CommonVM>() {

    /**
     * Binding to viewLifecycleOwner detaches all four observers when the fragment's view is
     * destroyed, so they never update a view that no longer exists.
     */
    override fun observeStatus() {
        super.observeStatus()
        (viewModel as AttentionViewModel).cardListLive.observe(viewLifecycleOwner, AttentionPageObserver(this))
        (viewModel as AttentionViewModel).coolListLive.observe(viewLifecycleOwner, AttentionListObserver(this))
        (viewModel as AttentionViewModel).loginStateLive.observe(viewLifecycleOwner, AttentionClearObserver(this))
        CacheHolder.cache.observe(viewLifecycleOwner, AttentionRefreshObserver(this))

    }

    override fun initView(view: View?) {
        super.initView(view)
        (viewModel as AttentionViewModel).loadAttention()
    }

    /**
     * Opens the recommendation dialog for logged-in users and the login page otherwise. Nothing
     * happens once the context is no longer alive, or when a logged-out user's context is not a
     * FragmentActivity.
     */
    override fun onReady() {
        ViewUtils.runSafely {
            val context = requireContext()
            if (!ViewUtils.isContextAlive(context)) {
                return@runSafely
            }
            if (LoginHelper.isLoggedIn()) {
                CoolForRecommendDialogFragment.newInstance("home_follow").showIfActivity(context)
            } else if (context is FragmentActivity) {
                LoginHelper.openLoginPage(context as Activity, null)
            }
        }
    }

    override fun onReload() {
        hideDefaultView()
        (viewModel as AttentionViewModel).loadAttention()
    }

    override fun getPageName(): String = "home_follow"

    override fun onLoadEnd() {
        hideDefaultView()
        (viewModel as AttentionViewModel).loadAttention()
    }

    override fun getViewType(): Int {
        return 12
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
    }

    /**
     * The cast is needed because a class literal cannot carry WrapListBean's type argument. Every
     * WrapListBean item is then drawn by AttentionCoolListViewHolder.
     */
    override fun registerItemTypes(adapter: MultiTypeAdapter) {
        val context = requireContext()
        adapter.register(
            WrapListBean::class.java as Class<WrapListBean<AttentionCoolBean>>,
            AttentionCoolListViewHolder(context)
        )
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(AttentionViewModel::class.java)
    }

    override fun loadData() {
        val vm = viewModel as AttentionViewModel
        vm.fetchListData(
            vm.listRepository,
            false,
            false,
            AttentionLoadCallback(vm, false)
        )
    }

    fun forceRefresh() {
        LogUtils.dTag("AttentionFragment_TAG", "forceRefresh... ")
        // Clearing the flag before loading means one setting of CacheHolder.loaded yields exactly
        // one reload, so later resumes skip until something sets it again.
        if (CacheHolder.loaded) {
            CacheHolder.loaded = false
            LogUtils.dTag("AttentionFragment_TAG", "pre refresh...")
            hideDefaultView()
            (layoutManager as? LinearLayoutManager?)?.scrollToPositionWithOffset(0, 0)
            refreshLayout?.closeHeaderOrFooter()
            (viewModel as AttentionViewModel).loadAttention()
        }
    }

    override fun onResume() {
        super.onResume()
        forceRefresh()
    }
}
