/*
 * Shows a discovery feed: a horizontal row of second-level types above a two-column card grid with
 * pull-to-refresh and load-more, plus a tab bar and setting and filter buttons. initView builds
 * both lists and requests the type list; the secondTypeLive observer fills typeItems and calls
 * loadContent for the selected type, and cardListLive then refills contentItems from the view
 * model's repository. typeItems and contentItems are the adapters' backing lists, and
 * secondTypeHolder's selected position decides which type every refresh, load-more and retry uses.
 * A CacheStore.loaded flag, set when the interest dialog closes, makes the next onResume or cache
 * change rebuild the page through preRefreshIfNeeded. Card exposures are sent only while resumed
 * and are otherwise cached until onResume.
 */
package com.milera.community.ui.home.view

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui2.cacheExplores
import app.ui2.getSafeContext
import app.ui2.releaseExplores
import app.home.observer.DiscoveryContentClickRef
import app.home.observer.DiscoveryFiltrateClickListener
import app.home.observer.DiscoverySettingClickListener
import app.home.observer.DiscoveryTabAction
import app.home.observer.DiscoveryUpExploreRef
import app.feed.callbacks.CardClickTracker
import community.cache.CacheStore
import app.community.util.LoginHelper
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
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
import com.milera.community.bean.DiscoveryTypeBean
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.listeners.OnNestTouchListener
import com.milera.community.ui.dialog.view.InterestedTypeDialog
import com.milera.community.ui.home.decor.RecommendItemDecoration
import com.milera.community.ui.home.holder.SecondTypeViewHolder
import com.milera.community.ui.home.viewmodel.DiscoveryViewModel
import com.milera.community.ui.search.holder.AllContentItemHolder
import com.milera.community.ui.search.view.TabLayout

/**
 * viewModel is cast to DiscoveryViewModel throughout, so createViewModel must keep returning that
 * type or every cast throws ClassCastException.
 */
class DiscoveryFragment : HomeFeedFragment<CommonVM>() {

    /**
     * Set in initView only when getSafeContext returns a context; its selectedPosition decides
     * which entry of typeItems selectedType returns, and while it is null index 0 is used.
     */
    var secondTypeHolder: SecondTypeViewHolder? = null

    /**
     * Listener returned by addUpExploreListener, kept so onDestroyView can pass the same instance
     * to removeExploreListener.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * typeItems is the type adapter's backing list, so it is cleared and refilled in place and
     * each change is followed by notifyDataSetChanged.
     */
    @JvmField val typeAdapter = MultiTypeAdapter()
    @JvmField val typeItems = Items()

    /**
     * Adapter and backing list for the card grid, rebuilt from secondTypeRepo.items whenever
     * cardListLive emits.
     */
    @JvmField val contentAdapter = MultiTypeAdapter()
    @JvmField val contentItems = Items()
    /**
     * Created in initView; until then it is null, so getLayoutManager2 returns null before the
     * grid is set up.
     */
    private var contentLayoutManager: StaggeredGridLayoutManager? = null

    override fun getRefreshLayout(): SmartRefreshLayout? =
        view?.findViewById(R.id.mDiscoveryFreshLayout)

    override fun getPageName(): String = "home_discover"

    override fun getLayoutId(): Int = R.layout.fragment_feed_discovery

    override fun getLayoutManager2(): RecyclerView.LayoutManager? = contentLayoutManager

    /**
     * One OnNestTouchListener per fragment; the same object must be added in initView and removed
     * in onDestroyView, which the lazy holder ensures.
     */
    private val touchListenerLazy: Lazy<OnNestTouchListener> = lazy {
        OnNestTouchListener()
    }

    /**
     * Created once per fragment and reused if the view is recreated; onDestroyView removes it from
     * the grid.
     */
    private val typeBoxScrollListener by lazy {
        TypeBoxScrollListener()
    }

    fun getTouchListener(): OnNestTouchListener = touchListenerLazy.value

    fun findViewCached(id: Int): View? = view?.findViewById(id)

    /**
     * Returns the type at the holder's selected position, or at index 0 while no holder exists. An
     * empty list gives null, and an out-of-range position or a non-DiscoveryTypeBean item also
     * gives null through the catch and the safe cast: with three types and a selected position of
     * 5 the lookup throws and null is returned.
     */
    fun selectedType(): DiscoveryTypeBean? {
        if (typeItems.isEmpty()) return null
        return try {
            typeItems[secondTypeHolder?.selectedPosition ?: INITIAL_INDEX] as? DiscoveryTypeBean
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Resets the grid before fetching a type's first page: the footer is finished and no-more-data
     * cleared so load-more works again, the grid returns to the top, recorded exposure positions
     * are cleared so cards can be reported again, and the empty view is hidden. A null bean still
     * resets the views but fetches nothing.
     */
    fun loadContent(bean: DiscoveryTypeBean?) {

        view?.findViewById<SmartRefreshLayout>(R.id.mDiscoveryFreshLayout)?.let {
            it.finishLoadMore()
            it.setNoMoreData(false)
            it.closeHeaderOrFooter()
        }

        view?.findViewById<RecyclerView>(R.id.mDiscoveryContentRecycleView)?.scrollToPosition(
            0
        )

        view?.findViewById<RecyclerView>(R.id.mDiscoveryContentRecycleView)
            ?.clearExploredPositions()

        view?.findViewById<DefaultView>(R.id.mDiscoveryContentDefaultView)?.visibility = View.GONE

        // true requests a first page, as the refresh and retry handlers do; load-more passes
        // false.
        bean?.let { (viewModel as DiscoveryViewModel).fetchSecondTypeCards(true, it) }

    }

    /**
     * An off-screen type is smooth-scrolled into view; an on-screen one moves the row only when it
     * touches an edge. Content for the type is loaded in every case, even when the row has no
     * layout manager.
     */
    fun scrollToTypePosition(bean: DiscoveryTypeBean, index: Int) {

        view?.findViewById<RecyclerView>(R.id.mDiscoveryTypeSecondListView)?.let { list ->
            val manager = list.layoutManager ?: return@let
            val view = manager.findViewByPosition(index)
            if (view == null) {
                manager.smoothScrollToPosition(list, null, index)
            } else if (manager is LinearLayoutManager) {
                // Near the left edge: an item whose left is at most its own width, e.g. left 80
                // with width 100, is placed one item-width from the start so the previous item
                // shows.
                if (view.left <= INITIAL_INDEX + view.width) {
                    manager.scrollToPositionWithOffset(index, view.width)
                } else if (view.right >= list.width - view.width) {
                    manager.scrollToPositionWithOffset(index, list.width - view.width * 2)
                }
            }
        }

        loadContent(bean)

    }

    /**
     * Shows the second type box when the content scrolls up and hides it when it scrolls down.
     */
    inner class TypeBoxScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Small movements change nothing: dy from -1 through 3 passes both checks untouched, so
         * slight jitter does not toggle the box.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy == 0) return
            // Scrolling up by more than 1 pixel shows the box and pads the refresh layout down by
            // 44dp so the box does not cover the first cards; the early return skips this when the
            // box is already visible.
            if (dy < -1) {
                val box = this@DiscoveryFragment.view
                    ?.findViewById<ConstraintLayout>(R.id.mDiscoveryTypeSecondBoxView)
                if (box != null && ViewUtils.isVisible(box)) {
                    return
                }
                this@DiscoveryFragment.view
                    ?.findViewById<SmartRefreshLayout>(R.id.mDiscoveryFreshLayout)
                    ?.setPadding(0, ViewUtils.getDimen(R.dimen.dp_44).toInt(), 0, 0)
                this@DiscoveryFragment.view
                    ?.findViewById<ConstraintLayout>(R.id.mDiscoveryTypeSecondBoxView)
                    ?.let { ViewUtils.show(it) }
            }
            // Scrolling down by more than 3 pixels removes the padding and hides the box, unless
            // it is already gone.
            if (dy > 3) {
                val box = this@DiscoveryFragment.view
                    ?.findViewById<ConstraintLayout>(R.id.mDiscoveryTypeSecondBoxView)
                if (box != null && box.visibility == View.GONE) return
                this@DiscoveryFragment.view
                    ?.findViewById<SmartRefreshLayout>(R.id.mDiscoveryFreshLayout)
                    ?.setPadding(0, 0, 0, 0)
                this@DiscoveryFragment.view
                    ?.findViewById<ConstraintLayout>(R.id.mDiscoveryTypeSecondBoxView)
                    ?.let { ViewUtils.gone(it) }
            }
        }
    }

    /**
     * While the fragment is not resumed the exposure goes to cacheExplores instead of being sent;
     * onResume passes this method to releaseExplores. Any exception while building or sending the
     * event is logged and dropped so one card does not break scrolling.
     */
    fun onUpExploreListener(content: CardCommonBean, position: Int) {
        if (!isResumed) {
            cacheExplores(content, position)
        } else {
            try {
                CardClickTracker.INSTANCE.sendCardEvent(
                    content.content.objectType,
                    content.content.id.toString(),
                    content.content.creatorObj.id,
                    content.content.scm ?: "",
                    content.content.recommend,
                    position,
                    23,
                    "card_click",
                    "contentCardShow"
                )

            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Wires the header buttons, refresh layout, empty view, type row and card grid, then shows
     * loading and requests the type list. The two lists are built only when getSafeContext returns
     * a context.
     */
    override fun initView(view: View?) {
        this.view?.findViewById<AppCompatImageView>(R.id.mDiscoveryTypeBtnView)?.let {
            // ignore clicks within 1000 ms of the last handled one
            var lastClickTime = 0L
            // lastClickTime is captured by this lambda, so each button throttles on its own.
            it.setOnClickListener { _ ->
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 1000) {
                    lastClickTime = now
                    DiscoverySettingClickListener(it, 1000, this).onClick(it)
                }
            }
        }
        this.view?.findViewById<AppCompatImageView>(R.id.mDiscoveryFiltrateBtnView)?.let {
            // ignore clicks within 1000 ms of the last handled one
            var lastClickTime = 0L
            it.setOnClickListener { _ ->
                val now = System.currentTimeMillis()
                if (now - lastClickTime > 1000) {
                    lastClickTime = now
                    // Before the filter opens, the type box is hidden and the top padding removed,
                    // the same state a downward scroll leaves.
                    this.view?.findViewById<SmartRefreshLayout>(R.id.mDiscoveryFreshLayout)
                        ?.setPadding(0, 0, 0, 0)
                    this.view?.findViewById<ConstraintLayout>(R.id.mDiscoveryTypeSecondBoxView)
                        ?.let { box -> ViewUtils.gone(box) }
                    // the filter of the works shown (level), as the older page's button opened it
                    DiscoveryFiltrateClickListener(it, 1000, this).onClick(it)
                }
            }
        }
        this.view?.findViewById<SmartRefreshLayout>(R.id.mDiscoveryFreshLayout)?.let {
            it.setEnableRefresh(true)
            it.setEnableLoadMore(true)
            // Refresh reloads the first page of the selected type, or the whole type list when no
            // type can be selected.
            it.setOnRefreshListener(OnRefreshListener { _ ->
                val bean = selectedType()
                if (bean == null) {
                    onReload()
                } else {
                    (viewModel as DiscoveryViewModel).fetchSecondTypeCards(true, bean)
                }
            })
            // With no type selected nothing is fetched, and the load-more is finished at once.
            it.setOnLoadMoreListener(OnLoadMoreListener { layout ->
                val bean = selectedType()
                if (bean == null) {
                    layout.finishLoadMore()
                } else {
                    (viewModel as DiscoveryViewModel).fetchSecondTypeCards(false, bean)
                }
            })
        }

        // The retry button follows the same rule as pull-to-refresh.
        this.view?.findViewById<DefaultView>(R.id.mDiscoveryContentDefaultView)
            ?.setButtonClickListener {
                val bean = selectedType()
                if (bean == null) {
                    onReload()
                } else {
                    (viewModel as DiscoveryViewModel).fetchSecondTypeCards(true, bean)
                }
            }

        val context = getSafeContext()
        if (context != null) {
            // The holder reports a tapped type and its index to scrollToTypePosition, which both
            // moves the row and loads the cards.
            secondTypeHolder = SecondTypeViewHolder(context) { bean, index ->
                scrollToTypePosition(bean, index)
            }
            this.view?.findViewById<RecyclerView>(R.id.mDiscoveryTypeSecondListView)?.let {
                // Added here and removed in onDestroyView with the same instance.
                it.addOnItemTouchListener(getTouchListener())

                // The stored holder is registered as the binder, so the position it records is the
                // one selectedType reads.
                typeAdapter.register(
                    DiscoveryTypeBean::class.java,
                    secondTypeHolder ?: SecondTypeViewHolder(context) { bean, index ->
                        scrollToTypePosition(bean, index)
                    },
                )

                typeAdapter.items = typeItems

                it.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // Change animations are turned off below so item changes redraw without the
                // cross-fade.
                it.adapter = typeAdapter
                (it.itemAnimator as? SimpleItemAnimator)?.let { anim ->
                    anim.supportsChangeAnimations = false
                }

            }
            this.view?.findViewById<RecyclerView>(R.id.mDiscoveryContentRecycleView)?.let {

                contentAdapter.register(
                    CardCommonBean::class.java,
                    AllContentItemHolder(context, DiscoveryContentClickRef(this))
                )

                it.addDecoration(RecommendItemDecoration())

                it.addOnScrollListener(typeBoxScrollListener)

                // Exposure tracking reads positions against contentItems and reports through
                // DiscoveryUpExploreRef; the returned listener is kept for removal.
                scrollListener = it.addUpExploreListener(contentItems, DiscoveryUpExploreRef(this))

                contentAdapter.items = contentItems

                // Two vertical columns; getLayoutManager2 returns this manager.
                contentLayoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                it.layoutManager = contentLayoutManager
                it.adapter = contentAdapter
            }
        }

        this.view?.findViewById<TabLayout>(R.id.mDiscoveryTypeLayoutView)
            ?.setOnTabChangedListener(DiscoveryTabAction(this))

        this.view?.findViewById<AppCompatTextView>(R.id.mDiscoveryFiltrateCountView)
            ?.let { ViewUtils.show(it) }

        // The type list that fetchTypeData loads reaches the page through secondTypeLive and
        // tabListLive.
        showLoading()
        (viewModel as DiscoveryViewModel).fetchTypeData()

    }

    /**
     * ViewModelProviders scopes the instance to this fragment, so it outlives view recreation.
     */
    override fun createViewModel(): CommonVM =
        ViewModelProviders.of(this).get(DiscoveryViewModel::class.java)

    /**
     * Logged-in users get the interest dialog, whose dismissal sets CacheStore.loaded and clears
     * the cache for preRefreshIfNeeded to consume; others are sent to login. The return inside
     * apply leaves onReady itself, so when the context is not a FragmentActivity no event is
     * tracked; otherwise home_discover_click is sent with button_type and an empty type_name.
     */
    override fun onReady() {
        val context = getSafeContext() ?: return
        HashMap<String, Any>().apply {
            if (LoginHelper.isLoggedIn()) {
                put("button_type", "add_type")
                val dialog = InterestedTypeDialog()
                dialog.dismissCallback = {
                    CacheStore.loaded = true
                    CacheStore.clear()
                }
                dialog.showIfActivity(context)

            } else {
                put("button_type", "login_in")
                if (context !is FragmentActivity) {
                    return
                }
                LoginHelper.openLoginPage(context, null)
            }
            put("type_name", "")
        }.let {
            ViewUtils.trackEvent("home_discover_click", it)
        }
    }

    /**
     * Acts once per setting of CacheStore.loaded: the flag is cleared before refetching, so a
     * later call from onResume or the cache observer does nothing. The type row and tabs are
     * emptied and types fetched again; an empty grid shows the loader, while a filled grid stays
     * visible, scrolled to the top, until new cards arrive.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun preRefreshIfNeeded() {
        LogUtils.dTag("DiscoveryFragment_TAG", "forceRefresh... ")

        var notifySearch = false
        if (CacheStore.loaded) {
            CacheStore.loaded = false
            notifySearch = true
        }

        if (notifySearch) {
            LogUtils.dTag("DiscoveryFragment_TAG", "pre refresh...")
            val empty = contentItems.isEmpty()

            view?.findViewById<SmartRefreshLayout>(R.id.mDiscoveryFreshLayout)?.let {
                it.setEnableRefresh(true)
            }
            view?.findViewById<SmartRefreshLayout>(R.id.mDiscoveryFreshLayout)?.setEnableLoadMore(true)

            // clear adapters
            typeItems.clear()
            typeAdapter.notifyDataSetChanged()

            view?.findViewById<TabLayout>(R.id.mDiscoveryTypeLayoutView)?.setTabList(emptyList())

            if (empty) {
                hideDefaultView()
                showLoading()
            } else {

                // requireView throws when no view exists, unlike the view?. calls elsewhere; for
                // the grid built in initView the StaggeredGridLayoutManager branch is taken.
                val manager =
                    requireView().findViewById<RecyclerView>(R.id.mDiscoveryContentRecycleView).layoutManager
                if (manager is LinearLayoutManager) {
                    manager.scrollToPositionWithOffset(INITIAL_INDEX, 0)
                } else if (manager is StaggeredGridLayoutManager) {
                    manager.scrollToPositionWithOffset(INITIAL_INDEX, 0)
                }
            }

            (viewModel as DiscoveryViewModel).fetchTypeData()
        }
    }

    /**
     * preRefreshIfNeeded runs first, then exposures cached while not resumed are released through
     * onUpExploreListener, which now sends because isResumed is true.
     */
    override fun onResume() {
        super.onResume()
        preRefreshIfNeeded()
        releaseExplores(this::onUpExploreListener)
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun observeStatus() {
        super.observeStatus()
        (viewModel as DiscoveryViewModel).emptyStateLive.observe(viewLifecycleOwner) {
            view?.findViewById<DefaultView>(R.id.mDiscoveryContentDefaultView)?.visibility =
                if (it == true) View.VISIBLE else View.GONE
        }
        (viewModel as DiscoveryViewModel).tabListLive.observe(viewLifecycleOwner) { tabs ->
            view?.findViewById<TabLayout>(R.id.mDiscoveryTypeLayoutView)?.setTabList(tabs)
        }
        (viewModel as DiscoveryViewModel).secondTypeLive.observe(viewLifecycleOwner) { types ->
            typeItems.clear()
            typeItems.addAll(types)
            typeAdapter.notifyDataSetChanged()
            loadContent(selectedType())
        }

        (viewModel as DiscoveryViewModel).cardListLive.observe(viewLifecycleOwner) { cards ->
            contentItems.clear()
            contentItems.addAll((viewModel as DiscoveryViewModel).secondTypeRepo.items)
            contentAdapter.notifyDataSetChanged()
        }

        // Every cache change calls preRefreshIfNeeded, which acts only when CacheStore.loaded is
        // true.
        CacheStore.cache.observe(viewLifecycleOwner) {
            preRefreshIfNeeded()
        }

    }

    /**
     * Reloads from the type list down; the new types then trigger loadContent through
     * secondTypeLive.
     */
    override fun onReload() {
        showLoading()
        (viewModel as DiscoveryViewModel).fetchTypeData()
    }

    /**
     * Listeners are removed before super.onDestroyView while the views are still reachable; the
     * lazy touch and type-box listeners outlive the view and are reused when it is recreated. The
     * touch listener is also removed from the tab layout's inner list.
     */
    override fun onDestroyView() {
        view?.findViewById<TabLayout>(R.id.mDiscoveryTypeLayoutView)?.let {
            it.findViewById<RecyclerView>(R.id.mTabLayoutRecyclerView)
                ?.let { list ->
                    list.removeOnItemTouchListener(getTouchListener())
                }
        }

        view?.findViewById<RecyclerView>(R.id.mDiscoveryTypeSecondListView)?.let {
            it.removeOnItemTouchListener(getTouchListener())
        }

        view?.findViewById<RecyclerView>(R.id.mDiscoveryContentRecycleView)
            ?.removeAllDecoration()
        view?.findViewById<RecyclerView>(R.id.mDiscoveryContentRecycleView)
            ?.removeOnScrollListener(typeBoxScrollListener)

        view?.findViewById<RecyclerView>(R.id.mDiscoveryContentRecycleView)
            ?.removeExploreListener(scrollListener)

        super.onDestroyView()
    }

    companion object {

        /**
         * Start index for the default type selection and for scrolling the grid back to the top.
         */
        const val INITIAL_INDEX = 0

    }
}
