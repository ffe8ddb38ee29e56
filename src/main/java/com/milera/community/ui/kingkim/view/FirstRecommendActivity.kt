/*
 * A two-column staggered feed screen with a header item, an optional filter-chip item and content
 * cards, backed by FirstRecommendViewModel. initViews wires the title bar, the refresh layout and
 * the adapter, which shares the items list, then starts the first list load and a separate fetch.
 * loadData picks whether to show loading, rebuilds the header items on a clearing refresh and asks
 * the view model for data; results come back through the observer set in observeData.
 * ScrollListener adds up vertical scroll and switches the title bar between a transparent light
 * style at the top and a white dark style once scrolled. resetScrollState puts the listener and
 * title bar back in the top state.
 */
package com.milera.community.ui.kingkim.view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.base.util.ViewUtils
import app.script.ActivityLauncher
import app.search.filtrate.FiltrateOptionHelper
import app.competition.ui.FirstRecommendDataObserver
import app.competition.ui.FirstRecommendLoadMoreListener
import app.competition.ui.FirstRecommendRefreshLambda
import app.competition.ui.FirstRecommendRefreshListener

import com.blankj.utilcode.util.BarUtils
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.ext.removeAllDecoration
import com.milera.common.ext.refreshStaggeredSpans
import com.milera.common.mvvm.view.CommonBaseActivity
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.R as CommonR
import com.milera.community.R
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.feed.bean.Content
import com.milera.community.ui.kingkim.bean.HeadBean
import com.milera.community.ui.kingkim.decor.FirstRecommendItemDecoration
import com.milera.community.ui.kingkim.dialog.FirstXIsWhatDialogFragment
import com.milera.community.ui.kingkim.holder.FirstRecommendFiltrateItemHolder
import com.milera.community.ui.kingkim.holder.FirstRecommendHeadItemHolder
import com.milera.community.ui.kingkim.viewmodel.FirstRecommendViewModel
import com.milera.community.ui.search.bean.SelectedOptionBean
import com.milera.community.ui.search.bean.WrapSelectedOptionBean
import com.milera.community.ui.search.holder.AllContentItemHolder
import com.milera.community.ui.search.view.SearchActivity

import kotlinx.android.synthetic.main.activity_first_recommend.*

class FirstRecommendActivity : CommonBaseActivity<CommonVM>() {

    companion object {

        /**
         * Title state for the top of the list (light icons, transparent bar), used when scroll
         * state is reset.
         */
        private const val DEFAULT_POSITION = 0

        /**
         * Passed to the search screen and the tracking event, and returned by getPageTag.
         */
        private const val PAGE_TAG = "hotcontent_list_page"

    }

    // Gets the items list as its backing data in initViews, so changes to items show after a
    // notify call.
    @JvmField val adapter: MultiTypeAdapter = MultiTypeAdapter()

    // Order kept by the code: HeadBean first, then the filter chip if any, then content.
    @JvmField val items: Items = Items()

    // Two vertical columns.
    private val layoutManager: StaggeredGridLayoutManager by lazy {
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    private val scrollListener: ScrollListener by lazy {
        ScrollListener()
    }

    private val itemDecoration: FirstRecommendItemDecoration by lazy {
        FirstRecommendItemDecoration()
    }

    // Kept so a new title animation can cancel the running one and onDestroy can stop it.
    private var backgroundAnimator: ObjectAnimator? = null

    @SuppressLint("NotifyDataSetChanged")
    fun updateHeaderItems() {
        // The header is only added to an empty list, so after a clear it always lands at index 0.
        if (items.isEmpty()) {
            items.add(HeadBean())
        }

        val option: WrapSelectedOptionBean? = FiltrateOptionHelper.createSelectedOption(false)

        // The decoration is told whether a filter row sits above the content.
        itemDecoration.hasHeader = option != null

        option?.let {
            // Guards against adding the same chip twice when this runs again; it relies on the
            // bean's equality.
            if (!items.contains(option)) {
                items.add(option)
            }
        }

        adapter.notifyDataSetChanged()
    }

    fun loadData(refresh: Boolean, clearLocal: Boolean) {
        // True when there is no content yet: e.g. items = [HeadBean] gives size 1 with a HeadBean
        // last, so loading shows. Any exception here also falls back to showing loading.
        val forceShowLoading: Boolean = try {
            if (items.isEmpty()) {
                true
            } else {
                items.size == 1 && items.last() is HeadBean
            }
        } catch (e: Exception) {
            true
        }

        if (forceShowLoading || clearLocal) {
            showLoading()
        }

        if (refresh) {
            // A refresh starts paging again, so load-more is re-enabled in case an earlier page
            // ended it.
            mFirstRecommendFreshLayout.setNoMoreData(false)

            // Without clearLocal the old cards stay on screen until new results replace them.
            if (clearLocal || items.isEmpty()) {
                items.clear()
                updateHeaderItems()
            }
        }

        // Relies on createViewModel returning a FirstRecommendViewModel.
        val viewModel = this.viewModel as FirstRecommendViewModel
        viewModel.fetchListData(
                viewModel.repository,
                refresh,
                true,
                viewModel.ResultObserver()
        )
    }

    fun resetScrollState() {
        // Pausing keeps onScrolled from changing the offset or title state while they are reset.
        scrollListener.paused = true
        updateTitleStyle(DEFAULT_POSITION)
        scrollListener.scrollOffset = 0
        scrollListener.lastTitleState = DEFAULT_POSITION
        scrollListener.paused = false
    }

    override fun initViews() {
        // Top padding equal to the status bar height keeps the title content below the status bar.
        mFirstRecommendTitleBoxView.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        mFirstRecommendTitleBoxView.setThrottledClickListener {
            // 拦截标题栏区域的点击
        }

        mFirstRecommendTitleBack.setThrottledClickListener {
            finish()
        }

        mFirstRecommendTitleSearch.setThrottledClickListener {
            SearchActivity.start(this, PAGE_TAG, "", "")
            ViewUtils.trackEvent("search_bar_click", "source_page", PAGE_TAG)
        }

        mFirstRecommendTitleText.setThrottledClickListener {
            FirstXIsWhatDialogFragment.newInstance(
                ViewUtils.getString(R.string.text_first_recommend_is_what),
                ViewUtils.getString(R.string.text_first_recommend_abstract),
                ViewUtils.getString(R.string.text_first_recommend_description)
            ).showDialog(supportFragmentManager)
        }

        mFirstRecommendFreshLayout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshListener(FirstRecommendRefreshListener(this@FirstRecommendActivity))
            setOnLoadMoreListener(FirstRecommendLoadMoreListener(this@FirstRecommendActivity))
        }

        // Item animations are turned off, and the shared decoration is attached once here.
        mFirstRecommendRecycleView.apply {
            layoutManager = this@FirstRecommendActivity.layoutManager
            addDecoration(decoration = itemDecoration)
            itemAnimator = null
        }

        // Each bean type maps to a holder, and each holder's callback leads to one of the private
        // click handlers below.
        adapter.register(HeadBean::class.java, FirstRecommendHeadItemHolder(
                this,
                ::onClickedFiltrateAction
        ))
        adapter.register(WrapSelectedOptionBean::class.java, FirstRecommendFiltrateItemHolder(
                this,
                ::onClickedCloseAction
        ))
        adapter.register(CardCommonBean::class.java, AllContentItemHolder(
                this,
                ::onClickedContentItemAction
        ))

        // The adapter and the activity share this one list.
        adapter.items = items

        mFirstRecommendRecycleView.addOnScrollListener(scrollListener)
        mFirstRecommendRecycleView.adapter = adapter

        // The first load keeps local items. fetchData on dataSource is a separate request from the
        // list fetch.
        loadData(refresh = true, clearLocal = false)
        val viewModel = this.viewModel as FirstRecommendViewModel
        viewModel.fetchData(viewModel.dataSource, false)
    }

    private fun onClickedFiltrateAction() {
        val fragment = FirstRecommendFiltrateFragment()
        fragment.onConfirmCallback = FirstRecommendRefreshLambda(this)
        fragment.showDialog(supportFragmentManager)
    }

    private fun onClickedCloseAction(option: SelectedOptionBean) {
        // Closing a chip clears and reloads the list, so the title bar goes back to its top state
        // first.
        resetScrollState()
        FiltrateOptionHelper.clearSelection(option.key)
        loadData(refresh = true, clearLocal = true)
    }

    private fun onClickedContentItemAction(data: Content, position: Int) {
        ActivityLauncher.Launcher.openWebView(
                this,
                data.pageUrl
        )
    }

    // 1 秒内的重复点击不响应
    private inline fun View.setThrottledClickListener(crossinline action: (View) -> Unit) {
        // The view tag holds the time of the last accepted click. E.g. accepted at 5000 ms, a
        // click at 5600 is dropped and one at 6000 passes (1000 is not < 1000). Dropped clicks do
        // not update the tag.
        setOnClickListener {
            val lastClickTime = getTag(CommonR.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            setTag(CommonR.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())
            action(it)
        }
    }

    override fun onChildViewCreated(view: View) {
        // Reloads without clearing local items.
        loadData(refresh = true, clearLocal = false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun observeData() {
        (viewModel as FirstRecommendViewModel).getLiveData().observe(this, FirstRecommendDataObserver(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_first_recommend
    }

    override fun getPageTag(): String {
        return PAGE_TAG
    }

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(FirstRecommendViewModel::class.java)
    }

    override fun onDestroy() {
        // Stops a running title animation before the views go away.
        backgroundAnimator?.cancel()
        backgroundAnimator = null

        mFirstRecommendRecycleView.removeOnScrollListener(scrollListener)
        // Detaches the listener and decorations from the RecyclerView.
        mFirstRecommendRecycleView.removeAllDecoration()

        // Calls clearSelection with null when the screen is destroyed.
        FiltrateOptionHelper.clearSelection(null)

        super.onDestroy()
    }

    private fun updateTitleStyle(titleState: Int) {
        // State 0 shows light icons and white text and fades the bar from white to transparent.
        // Any other state shows dark icons and dark text and fades it to white.
        if (titleState == 0) {
            mFirstRecommendTitleBack.setImageResource(R.drawable.ic_svg_return_light)
            mFirstRecommendTitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ViewUtils.getDrawable(R.drawable.ic_svg_desc_light),
                    null
            )
            mFirstRecommendTitleSearch.setImageResource(R.drawable.ic_svg_search_first_recommend_white)
            animateTitleBackground(Color.WHITE, Color.TRANSPARENT)
            mFirstRecommendTitleText.setTextColor(ViewUtils.getColor(R.color.color_ffffff))
        } else {
            mFirstRecommendTitleBack.setImageResource(R.drawable.ic_svg_return_dark)
            mFirstRecommendTitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ViewUtils.getDrawable(R.drawable.ic_svg_desc_dark),
                    null
            )
            mFirstRecommendTitleSearch.setImageResource(R.drawable.ic_svg_search_first_recommend_gray)
            animateTitleBackground(Color.TRANSPARENT, Color.WHITE)
            mFirstRecommendTitleText.setTextColor(ViewUtils.getColor(R.color.color_222222))
        }
    }

    private fun animateTitleBackground(start: Int, end: Int) {
        // Cancels the previous animation so two animators never drive the background at once. Each
        // change takes 100 ms.
        backgroundAnimator?.cancel()
        backgroundAnimator = null
        backgroundAnimator = ObjectAnimator.ofObject(
                mFirstRecommendTitleBoxView,
                "backgroundColor",
                ArgbEvaluator(),
                start,
                end
        )
        backgroundAnimator?.let {
            it.duration = 100
            it.start()
        }
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Running sum of dy since the last reset, not read from the layout, so it only stays right
         * if it is reset when the list is cleared.
         */
        var scrollOffset: Int = 0

        /**
         * Last title state applied, so the style is only changed on a transition.
         */
        var lastTitleState: Int = 0

        var paused: Boolean = false

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            if (paused) {
                return
            }

            scrollOffset += dy

            // Any positive offset counts as scrolled: down 30 then up 30 gives 0 and the top style
            // again.
            val titleState: Int = if (scrollOffset > 0) 1 else 0
            // Skipping unchanged states avoids restyling and restarting the animation on every
            // scroll frame.
            if (titleState == lastTitleState) {
                return
            }
            lastTitleState = titleState
            updateTitleStyle(titleState)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Staggered spans are refreshed only once scrolling has stopped.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.refreshStaggeredSpans()
            }
        }
    }

}
