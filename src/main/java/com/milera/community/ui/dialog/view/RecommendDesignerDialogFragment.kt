/*
 * Shows a list of recommended designers or friends in a drag-to-close dialog, with follow actions
 * handled by FollowHelper. initView builds the helper and the list, copies objectId and objectType
 * from the view model into its listHelper, then fetches the data with DesignerFriendsCallback.
 * Results reach RecommendDesignerObserver through friendsLiveData, which onBeforeShow observes.
 * When follow status changes, only the affected row is redrawn. Each time the view is destroyed,
 * CacheHolder is cleared.
 */
package com.milera.community.ui.dialog.view

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.util.getResString
import community.cache.CacheHolder
import app.community.dialog.callback.RecommendDesignerObserver
import app.community.dialog.callbacks.DesignerFriendsCallback
import app.community.tracking.FollowHelper
import app.status.StatusViewConfig
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.dialog.decor.CoolForRecommendItemDecoration
import com.milera.community.ui.dialog.holder.CoolFriendInterestItemHolder
import com.milera.community.ui.dialog.viewmodel.DesignerDialogViewModel
import java.lang.ref.WeakReference

class RecommendDesignerDialogFragment : DragCloseDialogFragment<CommonVM>() {

    companion object {

        const val placeholderIndex = 0
    }

    var recyclerView: RecyclerView? = null
    @JvmField var loadingView: LoadingView? = null
    @JvmField var defaultView: DefaultView? = null
    @JvmField var refreshButton: View? = null
    var presenter: FollowHelper? = null
    @JvmField val adapter = MultiTypeAdapter()
    @JvmField val items = Items()
    /**
     * The field holds a Lazy, so getResString runs only when .value is first read, and callers
     * must read .value to get the config.
     */
    @JvmField val emptyViewConfig = lazy {
        StatusViewConfig(-1, R.mipmap.common_no_data, getResString(R.string.common_text_empty), null, 0, 0, 56)
    } // 空布局

    override fun getHeightRatio() = 0.6f

    override fun getDialogTag() = "CoolForRecommendDialogFragment_TAG"

    override fun getContentLayoutRes() = R.layout.dialog_designer_recommend

    @SuppressLint("NotifyDataSetChanged")
    override fun onBeforeShow() {
        (this.viewModel as DesignerDialogViewModel).friendsLiveData.observe(viewLifecycleOwner, RecommendDesignerObserver(this))
    }

    override fun initView(view: View) {
        super.initView(view)
        // requireContext throws IllegalStateException when the fragment is not attached, unlike
        // the early return in the other dialogs.
        val activity = requireContext()
        // The helper holds the context only through a WeakReference.
        presenter = FollowHelper(WeakReference(activity))
        // If the view is missing, the ?. chain skips both the decoration and the animator change,
        // and recyclerView stays null.
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_cool_recommend_list)?.apply {
            addDecoration(CoolForRecommendItemDecoration())
        }?.also {
            it.itemAnimator = null // 去除动画
        }
        view.findViewById<View>(R.id.ll_cool_recommend_change_button)
        loadingView = view.findViewById(R.id.loading_cool_for_recommend)
        defaultView = view.findViewById(R.id.default_cool_for_recommend)
        refreshButton = view.findViewById<View>(R.id.iv_cool_recommend_refresh)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter.register(CoolFriendBean::class.java, CoolFriendInterestItemHolder(activity, false, false, null, null, 24))
        adapter.items = items
        recyclerView?.adapter = adapter
        loadingView?.show()
        (this.viewModel as DesignerDialogViewModel).let {
            it.listHelper.keyword = it.objectId
            it.listHelper.sortType = it.objectType
            it.fetchListData(it.listHelper, false, false, DesignerFriendsCallback(it))
        }
        // The helper reports a position, and only that row is re-bound instead of the whole list.
        presenter?.setStatusListener { position ->
            adapter.notifyItemChanged(position)
        }
    }

    override fun createViewModel(): CommonVM = ViewModelProviders.of(this)[DesignerDialogViewModel::class.java]

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs after super.onDestroyView() on every view teardown, not only when the fragment
        // itself is destroyed.
        CacheHolder.clear()
    }

}
