/*
 * Shows one scrolling list of CoolFriendBean rows with pull-to-refresh and load-more, and picks
 * its data source from the bizCode in CoolRelatedViewModel. initView wires up the RecyclerView,
 * the row holder and a FollowHelper. Tapping a row's follow control goes to the helper. The
 * helper's status callback redraws that row, and its bean callback logs a tracking event and then
 * sends a FollowRequest through the view model. loadData starts fetches in the view model, and
 * observeStatus hands the resulting list LiveData to RelatedListObserver, which receives this
 * fragment.
 */
package com.milera.community.ui.cool.view

import android.annotation.SuppressLint
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.base.util.ViewUtils
import app.community.tracking.FollowHelper
import app.community.request.FollowRequest
import app.cool.related.lambdas.RelatedFriendsLambda
import app.cool.related.lambdas.RelatedFriendsRefreshLambda
import app.community.related.observer.RelatedListObserver
import app.community.friend.source.FriendPageSource
import app.community.friend.source.FriendPageSourceAlt

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.cool.decor.CoolRelatedItemDecoration
import com.milera.community.ui.cool.viewmodel.CoolRelatedViewModel
import com.milera.community.ui.dialog.holder.CoolFriendInterestItemHolder

import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 关注/粉丝列表页
 */
class CoolRelatedFragment : CommonBaseFragment<CommonVM>(), OnRefreshListener, OnLoadMoreListener {

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }

    private var helper: FollowHelper? = null

    @JvmField val adapter = MultiTypeAdapter()
    @JvmField val items = Items()


    override fun initView(view: View?) {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .addDecoration(CoolRelatedItemDecoration())
        refreshLayout?.setEnableRefresh(true)

        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        val context = requireContext()
        // The helper holds the context only through a WeakReference, and that reference by itself
        // does not stop the context from being garbage collected.
        helper = FollowHelper(WeakReference(context))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The lambda casts its untyped arguments, so the holder must pass a CoolFriendBean and an
        // Int position. Any other types throw ClassCastException.
        val holder = CoolFriendInterestItemHolder(context, true, true, null,
            { data: Any?, position: Any? ->
                //关注点击
                helper?.handleFocusClick(data as CoolFriendBean, position as Int)
            }, 8)

        adapter.register(CoolFriendBean::class.java, holder)
        adapter.items = items
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

        // Turning off change animations stops the cross-fade that notifyItemChanged would
        // otherwise play each time a follow status update redraws a row.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.run {
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        // The first load starts here, and onViewBound also calls loadData(true).
        loadData(true)
        // After the helper changes a bean's follow state, it reports the row position, and only
        // that one row is rebound.
        helper?.setStatusListener { position ->
            adapter.notifyItemChanged(position)
        }
        helper?.setBeanListener { bean: CoolFriendBean? ->
            bean?.apply {
                val bean = this
                // A focusStatus of 2 is recorded as is_friend 1 and cancel 0, and any other value
                // gives is_friend 0 and cancel 1. For example, a bean with focusStatus 0 logs
                // is_friend 0 and cancel 1.
                val params = HashMap<String, Any>().apply {
                    put("source_page", getPageName())
                    put(
                        "is_friend",
                        if (bean.focusStatus == 2) 1 else 0
                    )
                    put("cancel", if (bean.focusStatus == 2) 0 else 1)
                    put("content_type", "")
                }
                ViewUtils.trackEvent("followSuccess", params)
            }
            // The request carries the bean id, the fixed value 1 and bean.reverseStatus(). It is
            // sent only for a non-null bean, after the event has been tracked.
            if (bean != null) {
                (viewModel as CoolRelatedViewModel).sendFollow(
                    FollowRequest(
                        bean.id,
                        1,
                        bean.reverseStatus()
                    )
                )
            }
        }


    }

    override fun getPageName(): String {
       // Only bizCode 14 reports fans_list_page; 15 and any other value report focus_list_page.
       return  if((viewModel as CoolRelatedViewModel).bizCode == 14) "fans_list_page" else "focus_list_page"

    }

    //bizcde =14 fans
    fun loadData(isRefresh: Boolean) {
        // The two ifs are separate checks. Code 14 loads from relatedRepo with
        // RelatedFriendsRefreshLambda, code 15 loads from friendRepo with RelatedFriendsLambda,
        // and any other bizCode loads nothing. isRefresh is passed through unchanged: refresh and
        // the first load pass true, and load-more passes false.
        if ((viewModel as CoolRelatedViewModel).bizCode == 14) {
            val viewModel = (viewModel as CoolRelatedViewModel)
            viewModel.fetchListData(
                viewModel.relatedRepo,
                isRefresh,
                true,
                RelatedFriendsRefreshLambda(viewModel)
            )
        }
        if ((viewModel as CoolRelatedViewModel).bizCode == 15) {
            val viewModel = (viewModel as CoolRelatedViewModel)
            viewModel.fetchListData(
                viewModel.friendRepo,
                isRefresh,
                true,
                RelatedFriendsLambda(viewModel)
            )
        }

    }

    override fun onViewBound(view: View) {
        loadData(true)
    }


    override fun getLayoutId(): Int = R.layout.fragment_common_recycler_view

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(CoolRelatedViewModel::class.java)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun observeStatus() {
        // Observing with viewLifecycleOwner ties the subscription to the fragment's view, so list
        // updates stop reaching RelatedListObserver once that view is destroyed.
        super.observeStatus()
        (viewModel as CoolRelatedViewModel).getListLiveData().observe(
            viewLifecycleOwner,
            RelatedListObserver(this)

        )

    }


}
