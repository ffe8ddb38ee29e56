/*
 * Shows the first-recommend feed as a pull-to-refresh list and reports which cards the user has
 * seen. initView wires the filter and help buttons, the refresh layout, the retry view and the
 * RecyclerView, then asks FirstRecommendViewModel for data. observeStatus hands the LiveData
 * results to FirstRecommendDataObserver. Card exposures arrive at onUpExploreListener through the
 * RecyclerView explore listener; while the fragment is not resumed they are cached and then
 * replayed from onResume. All view lookups go through findCachedView, whose map is cleared when
 * the view is destroyed so it never returns views from an old hierarchy.
 */
package com.milera.community.ui.home.view

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.callbacks.CardClickTracker
import app.home.observer.FirstRecommendDataObserver
import app.home.observer.FirstRecommendFilterClickListener
import app.home.observer.FirstRecommendLoadMoreListener
import app.home.observer.FirstRecommendRefreshListener
import app.home.observer.FirstRecommendWhatClickListener
import app.home.observer.RecommendContentClickRef
import app.home.observer.RecommendRetryAction
import app.home.observer.RecommendUpExploreRef
import app.ui2.cacheExplores
import app.ui2.getSafeContext
import app.ui2.releaseExplores
import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.ext.addUpExploreListener
import com.milera.common.ext.clearExploredPositions
import com.milera.common.ext.removeAllDecoration
import com.milera.common.ext.removeExploreListener
import com.milera.common.mvvm.view.HomeFeedFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.widget.DefaultView
import com.milera.community.R
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.home.decor.RecommendItemDecoration
import com.milera.community.ui.home.holder.HomeFirstRecommendHolder
import com.milera.community.ui.kingkim.viewmodel.FirstRecommendViewModel

class FirstRecommendFragment : HomeFeedFragment<CommonVM>() {
    /**
     * Maps a view id to the view found for it; it is filled lazily by findCachedView and emptied
     * in onDestroyView and clearViewCache.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Reports one card exposure, or defers it; onResume passes this same method to
     * releaseExplores, so deferred cards come back through here once isResumed is true.
     */
    fun onUpExploreListener(contentData: CardCommonBean, position: Int) {
        if (!isResumed) {//不在前台，此时先缓存数据，等恢复前台再上报
            cacheExplores(contentData, position)
        } else {
            // A null scm is sent as an empty string.
            val data = contentData.content
            try {
                CardClickTracker.INSTANCE.sendCardEvent(
                    data.objectType,
                    data.id.toString(),
                    data.creatorObj.id,
                    data.scm ?: "",
                    data.recommend,
                    position,
                    25,
                    "card_click",
                    "contentCardShow"
                )
            } catch (e: Exception) {
                // A failure while building or sending the event is only logged, so one bad card
                // does not stop the scroll listener from reporting the rest.
                LogUtils.e(e)
            }
        }
    }

    /**
     * Shared by the RecyclerView and the explore listener; items is the same list the adapter
     * shows, so positions given to the listener match adapter positions.
     */
    val adapter = MultiTypeAdapter()
    val items = Items()
    var layoutManager: LinearLayoutManager? = null
    /**
     * Kept so onDestroyView can detach exactly the listener that initView added.
     */
    var scrollListener: RecyclerView.OnScrollListener? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }


    override fun initView(view: View?) {
        // Each click helper here receives a 1000 value alongside the view and the fragment.
        findCachedView<AppCompatImageView>(R.id.mFirstRecommendFiltrateBtnView)?.apply {
            setOnClickListener(FirstRecommendFilterClickListener(this, 1000, this@FirstRecommendFragment))
        }
        findCachedView<AppCompatTextView>(R.id.mWhatIsFirstRecommendView)?.apply {
            setOnClickListener(FirstRecommendWhatClickListener(this, 1000, this@FirstRecommendFragment))
        }
        findCachedView<SmartRefreshLayout>(R.id.mFirstRecommendFreshLayout)?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshListener(FirstRecommendLoadMoreListener(this@FirstRecommendFragment))
            setOnLoadMoreListener(FirstRecommendRefreshListener(this@FirstRecommendFragment))
        }
        findCachedView<DefaultView>(R.id.mFirstRecommendContentDefaultView)?.apply {
            setButtonClickListener(RecommendRetryAction(this@FirstRecommendFragment))
        }
        getSafeContext()?.let { safeContext ->
            findCachedView<RecyclerView>(R.id.mFirstRecommendContentRecycleView)?.apply {
                // Binds CardCommonBean rows to HomeFirstRecommendHolder, whose clicks go back to
                // this fragment through RecommendContentClickRef.
                this@FirstRecommendFragment.adapter.register(CardCommonBean::class.java, HomeFirstRecommendHolder(RecommendContentClickRef(this@FirstRecommendFragment)))
                addDecoration(RecommendItemDecoration())
                //监听向上滑动
                scrollListener = addUpExploreListener(items, RecommendUpExploreRef(this@FirstRecommendFragment))
                // The adapter gets items only after the explore listener has been built on the
                // same list, so both work on one list.
                this@FirstRecommendFragment.adapter.items = items
                val llm = LinearLayoutManager(safeContext, LinearLayoutManager.VERTICAL, false)
                // Inside apply, the bare name layoutManager resolves to the RecyclerView's
                // property, so this qualified line stores the manager on the fragment for
                // getLayoutManager2, and the next line attaches it to the list.
                this@FirstRecommendFragment.layoutManager = llm
                layoutManager = llm
                // Also resolves to the RecyclerView's adapter, so the list is attached only after
                // registration and items are set.
                adapter = this@FirstRecommendFragment.adapter
            }
        }
        // createViewModel always builds a FirstRecommendViewModel, so this cast holds for any
        // viewModel made there.
        val model = viewModel as FirstRecommendViewModel
        model.fetchListData(model.dataSource, true, false)
        findCachedView<SmartRefreshLayout>(R.id.mFirstRecommendFreshLayout)?.apply {
            closeHeaderOrFooter()
        }
        (viewModel as FirstRecommendViewModel).loadPage(true, false)
    }


    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(FirstRecommendViewModel::class.java)

    override fun getLayoutId() = R.layout.fragment_feed_first_recommend
    override fun getPageName(): String = "home_first_recommend"
    override fun getRefreshLayout(): SmartRefreshLayout? = findCachedView(R.id.mFirstRecommendFreshLayout)
    override fun getLayoutManager2(): RecyclerView.LayoutManager? = layoutManager

    @SuppressLint("NotifyDataSetChanged")
    override fun observeStatus() {
        super.observeStatus()
        (viewModel as FirstRecommendViewModel).getLiveData().observe(viewLifecycleOwner, FirstRecommendDataObserver(this))
    }

    override fun onResume() {
        super.onResume()
        // Sends every exposure cached while the fragment was in the background.
        releaseExplores(::onUpExploreListener) //等待恢复前台之后，再上报数据
    }

    /**
     * Restarts the feed from the first page: ends any load-more in progress, clears the
     * no-more-data flag so paging can resume, scrolls to the top, resets the explored positions,
     * hides the default view and requests the first page again.
     */
    fun refreshFeed() {
        findCachedView<SmartRefreshLayout>(R.id.mFirstRecommendFreshLayout)?.apply {
            finishLoadMore()
            setNoMoreData(false)
            closeHeaderOrFooter()
        }
        findCachedView<RecyclerView>(R.id.mFirstRecommendContentRecycleView)?.scrollToPosition(0)
        findCachedView<RecyclerView>(R.id.mFirstRecommendContentRecycleView)?.apply { clearExploredPositions() }
        findCachedView<DefaultView>(R.id.mFirstRecommendContentDefaultView)?.visibility = View.GONE
        (viewModel as FirstRecommendViewModel).loadPage(true, false)
    }

    override fun onViewBound(view: View) {
        refreshFeed()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while the RecyclerView can still be found, to undo the
        // decoration and scroll listener added in initView.
        findCachedView<RecyclerView>(R.id.mFirstRecommendContentRecycleView)?.apply {
            removeAllDecoration()
        }
        findCachedView<RecyclerView>(R.id.mFirstRecommendContentRecycleView)?.apply {
            removeExploreListener(scrollListener)
        }
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Returns the cached view when there is one; otherwise it searches the current view and caches
     * any hit. It returns null when the view is gone or the id is absent, and nulls are not
     * cached, so a later call searches again. The cast to T is unchecked, so asking for the wrong
     * type fails only where the result is used.
     */
    fun <T : View> findCachedView(id: Int): T? {
        viewCache[id]?.apply {
            return this as T
        }
        return view?.findViewById<T>(id)?.apply {
            viewCache[id] = this
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
