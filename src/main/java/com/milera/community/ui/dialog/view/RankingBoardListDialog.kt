/*
 * Shows a ranking board in a drag-to-close dialog as a vertical list that loads more rows when
 * scrolled to the end. Setting up the list is posted and runs later, not inside initView; it binds
 * the loading and empty views and the load-more listener, then requests loadRanking(true).
 * onBeforeShow passes the dialog to RankingBoardListObserver, which gets boardLiveData updates.
 * The fields are ordinary Kotlin properties rather than @JvmField fields.
 */
package com.milera.community.ui.dialog.view

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.community.dialog.callback.RankingBoardListObserver
import app.community.dialog.callback.RankingBoardRefreshListener
import app.base.util.ViewUtils
import app.ui2.getSafeContext
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.dialog.bean.RankingBoardListBean
import com.milera.community.ui.dialog.holder.RankingBoardItemHolder
import com.milera.community.ui.dialog.viewmodel.RankingBoardViewModel

class RankingBoardListDialog : DragCloseDialogFragment<CommonVM>() {

    companion object {

        const val placeholderIndex = 0
    }

    var refreshLayout: SmartRefreshLayout? = null
    var loadingView: LoadingView? = null
    var defaultView: DefaultView? = null
    val adapter = MultiTypeAdapter()
    val items = Items()

    override fun getHeightRatio() = 0.7f

    override fun getDialogTag() = "PicSearchPicDialog"

    override fun getContentLayoutRes() = R.layout.dialog_ranking_board

    @SuppressLint("NotifyDataSetChanged")
    override fun onBeforeShow() {
        (viewModel as RankingBoardViewModel).boardLiveData.observe(viewLifecycleOwner, RankingBoardListObserver(this))
    }

    override fun initView(view: View) {
        super.initView(view)
        // The base adds the content layout on a post; the list is set up on the next one.
        ViewUtils.postSafely { setUpList(view) }
    }

    /**
     * This runs from a post, so the context is checked again; without one no views are bound and
     * no ranking load starts.
     */
    private fun setUpList(view: View) {
        val activity = getSafeContext()
        if (activity == null) {
            return
        }
        loadingView = view.findViewById(R.id.loading_view)
        defaultView = view.findViewById<DefaultView>(R.id.default_ranking_board_pic)?.apply {
            // Retry shows loading and repeats the same loadRanking(true) call as the first load.
            setButtonClickListener {
                it.visibility = View.GONE
                loadingView?.show()
                (viewModel as RankingBoardViewModel).loadRanking(true)
            }
        } // 空页面提示
        val mPicRecycleView = view.findViewById<RecyclerView>(R.id.mRankingBoardRecyclerView)
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.mRankingBoardFreshLayout).apply {
            // Only load-more is enabled; pull-to-refresh stays off.
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener(RankingBoardRefreshListener(this@RankingBoardListDialog))
        }
        // RankingBoardListBean is the only item type registered with the adapter.
        adapter.register(RankingBoardListBean::class.java, RankingBoardItemHolder(activity))
        adapter.items = items
        mPicRecycleView.layoutManager = LinearLayoutManager(activity)
        mPicRecycleView.adapter = adapter
        loadingView?.show()
        (viewModel as RankingBoardViewModel).loadRanking(true)
    }

    /**
     * The casts to RankingBoardViewModel rely on this method creating that type, scoped to this
     * fragment.
     */
    override fun createViewModel(): CommonVM = ViewModelProviders.of(this)[RankingBoardViewModel::class.java]

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
