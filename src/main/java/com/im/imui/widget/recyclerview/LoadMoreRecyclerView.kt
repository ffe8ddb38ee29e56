/*
 * Extends RecyclerView so that the caller's adapter is wrapped in a WrapAdapter that adds one
 * footer row after the data, and a LoadMoreListener is asked for more data when scrolling stops
 * near the end after an upward drag, or when the footer is bound. setAdapter and swapAdapter
 * register dataObserver on the raw adapter. That observer replays every change onto the wrapper
 * and, for structural changes, schedules a delayed LoadMoreCheckTask. tryLoadMore decides whether
 * a load starts and sets isLoading; loadComplete clears it and resets the footer. Touch handling
 * records the down point, leaves mostly horizontal drags to children, and sets isPullUp for the
 * scroll-idle check.
 */
package com.im.imui.widget.recyclerview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.utils.setOnLayoutAction
import app.pug.config.Logger2 as LogUtil
import com.im.imui.widget.loadmore.LoadMoreCheckTask
import com.im.imui.widget.loadmore.LoadMoreFooterView
import com.im.imui.widget.loadmore.LoadMoreListener
import com.im.imui.widget.loadmore.LoadMoreTriggerTask
import java.util.Arrays

/**
 * 滚动到底部自动上拉加载更多
 */
open class LoadMoreRecyclerView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs, 0) {

    companion object {
        private const val TAG = "LoadMoreRecyclerView"

        const val DEFAULT_STATE = 0

        /**
         * Does nothing unless the footer row is enabled and a wrapper exists; otherwise it posts a
         * delayed check through scheduleLoadMoreCheck.
         */
        private fun checkLoadMore(v: LoadMoreRecyclerView) {
            if (v.loadMoreLayoutEnable) {
                v.wrapAdapter?.let {
                    v.scheduleLoadMoreCheck()
                }
            }
        }
    }

    /**
     * Registered only on the raw adapter. Each notification is forwarded to the wrapper with
     * unchanged positions, which works because the footer always sits after the data. Forwarding
     * is handed to setOnLayoutAction rather than run directly.
     */
    private val dataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            setOnLayoutAction {
                wrapAdapter?.notifyDataSetChanged()
                checkLoadMore(this@LoadMoreRecyclerView)
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            setOnLayoutAction { wrapAdapter?.notifyItemRangeChanged(positionStart, itemCount) }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            setOnLayoutAction { wrapAdapter?.notifyItemRangeChanged(positionStart, itemCount, payload) }
        }

        // Full changes, inserts, moves and removals also schedule a load-more check; range changes
        // only forward the notification.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            setOnLayoutAction {
                wrapAdapter?.notifyItemRangeInserted(positionStart, itemCount)
                checkLoadMore(this@LoadMoreRecyclerView)
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            setOnLayoutAction {
                wrapAdapter?.notifyItemMoved(fromPosition, toPosition)
                checkLoadMore(this@LoadMoreRecyclerView)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            setOnLayoutAction {
                // A removal of zero items is turned into a full refresh instead of an empty range
                // removal.
                if (itemCount == 0) {
                    wrapAdapter?.notifyDataSetChanged()
                } else {
                    wrapAdapter?.notifyItemRangeRemoved(positionStart, itemCount)
                }
                checkLoadMore(this@LoadMoreRecyclerView)
            }
        }
    }

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent. Read later to measure drag direction and to
     * decide isPullUp.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    // 是否已经没有更多数据
    @JvmField var noMore = false
    /**
     * Returns without any change when no wrapper exists. It clears isLoading so the next
     * tryLoadMore can start a load. The footer state is set only while a footer is attached,
     * because footerView is null otherwise.
     */
    open fun loadComplete() {
        val wrapTemp = wrapAdapter ?: return
        noMore = false
        val tempFooter = wrapTemp.footerView
        tempFooter?.setState(2)
        isLoading = false
        loadAllCallback?.onLoadComplete()
    }

    // 加载更多监听器
    var loadMoreListener: LoadMoreListener? = null
    /**
     * Set to true by tryLoadMore and cleared in this class only by loadComplete. While it is true,
     * tryLoadMore returns early.
     */
    var isLoading = false
    /**
     * The adapter actually passed to super. It stays null until setAdapter or swapAdapter is given
     * a non-null adapter.
     */
    @JvmField var wrapAdapter: WrapAdapter? = null
    private var loadAllCallback: LoadMoreCallback? = null

    fun setOnLoadAllCompleteCallback(callback: LoadMoreCallback) {
        loadAllCallback = callback
    }

    // 为true时跳过下一次加载更多
    var cache = false

    /**
     * When false, binding the footer also schedules a load-more check.
     */
    var dataNotFullScreenNeedShowLoadMore = false

    // 绑定底部时是否触发加载更多
    var triggerLoadMoreOnBind = true
    var notShowAllCompleteMsg = false
    /**
     * Written on ACTION_UP/ACTION_CANCEL: true when the finger ended above where it went down. The
     * scroll-idle trigger requires it.
     */
    var isPullUp = false

    // 预加载 滑到 (最后一项 -1 -preLoadParameter) 的位置就触发加载
    var preLoadParameter = 0

    // 记录原始的adapter
    var rawAdapter: Adapter<ViewHolder>? = null

    /**
     * State 0 is SCROLL_STATE_IDLE. Example: 20 data items plus the footer give total 21. With
     * preLoadParameter 2 the threshold is 21-1-1-2 = 17, so a last visible position of 17 or more
     * triggers a load after an upward drag. A list that cannot scroll down also triggers one.
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == 0) {
            var lastPos = when (layoutManager) {
                is LinearLayoutManager -> (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                is StaggeredGridLayoutManager -> {
                    val layoutManager = layoutManager as StaggeredGridLayoutManager
                    // One last-visible position is reported per span. Sorting the array puts the
                    // largest at the end, and that value is used.
                    val pos = IntArray(layoutManager.spanCount)
                    layoutManager.findLastVisibleItemPositions(pos)
                    Arrays.sort(pos)
                    pos[pos.size - 1]
                }
                else -> -1
            }
            // Counts the items the layout manager sees, so this includes the footer row.
            val total = layoutManager?.itemCount ?: 0
            val canLoadMore = loadMoreLayoutEnable
            if (isPullUp && (!canScrollVertically(1) || lastPos >= total - (if (canLoadMore) 1 else 0) - 1 - preLoadParameter)) {
                tryLoadMore()
            }
        }
    }
    private val loadMoreEnabled = true
    //FooterView的padding
    private val loadMorePadding = Rect()

    /**
     * Each footer setter has an effect only while a footer is attached; otherwise footerView is
     * null and the call is skipped.
     */
    fun setLoadCompleteTextResId(@StringRes resId: Int) {
        wrapAdapter?.footerView?.setLoadCompleteTextResId(resId)
    }

    fun setLoadMoreLayoutBackgroundRes(@DrawableRes resId: Int) {
        wrapAdapter?.footerView?.setBackgroundResource(resId)
    }

    fun setLoadMoreLayoutState(state: Int) {
        wrapAdapter?.footerView?.setState(state)
    }

    //手动设置是否支持上拉加载
    var loadMoreLayoutEnable = true

    /**
     * The observer is moved from the old raw adapter to the new one before the wrapper is updated.
     */
    override fun swapAdapter(adapter: Adapter<*>?, removeAndRecycleExistingViews: Boolean) {
        // 移去之前的Adapter的观察者
        rawAdapter?.unregisterAdapterDataObserver(dataObserver)

        // 保存原始的adapter
        val innerAdapter = adapter as? Adapter<ViewHolder>
        this.rawAdapter = innerAdapter
        // Example: when a wrapper exists, it is kept and only its innerAdapter changes. When none
        // exists and the adapter is non-null, a new WrapAdapter is made. When neither exists, the
        // result is null.
        wrapAdapter = wrapAdapter?.also { it.innerAdapter = innerAdapter } ?: innerAdapter?.let { WrapAdapter(it) }
        // 注册观察者
        innerAdapter?.registerAdapterDataObserver(dataObserver)

        // Simulates a full change so the wrapper refreshes and a load-more check is scheduled.
        dataObserver.onChanged()
        // An existing wrapper is kept and only its inner adapter is replaced; without one (no
        // setAdapter yet) a new wrapper is made.
        super.swapAdapter(wrapAdapter, removeAndRecycleExistingViews)
    }

    /**
     * An IllegalArgumentException from super is logged and swallowed, so that child is simply not
     * attached.
     */
    override fun attachViewToParent(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        try {
            super.attachViewToParent(child, index, params)
        } catch (e: IllegalArgumentException) {
            LogUtil.logException(TAG, e)
        }
    }

    //检查不能滚动条
    fun cannotScrollVertically(): Boolean {
        // Returns true only when the content can scroll neither down nor up. Any exception gives
        // false.
        return try {
            if (canScrollVertically(1) || canScrollVertically(-1)) {
                false
            } else {
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 手动触发加载更多
     * 加载中/没有更多/当前没有数据 都不触发加载
     */
    fun tryLoadMore() {
        // Checks run in a fixed order. The one-shot cache flag is consumed before noMore is looked
        // at. noMore reports onNoMore on every call. Only then are loading state and the listener
        // checked.
        val wrapTemp = wrapAdapter ?: return
        if (!loadMoreLayoutEnable) return
        if (cache) {
            cache = false
            return
        }
        if (noMore) {
            loadAllCallback?.onNoMore()
            return
        }
        if (isLoading) return
        if (!loadMoreEnabled) return
        val temp = loadMoreListener
        // itemCount above 1 needs at least one data item plus the footer. An empty inner adapter
        // gives 0, so no load starts.
        if (temp != null && wrapTemp.itemCount > 1) {
            isLoading = true
            temp.onLoadMore()

            // After the listener is called, a LoadMoreTriggerTask is posted to run after 50 ms.
            postDelayed(LoadMoreTriggerTask(this), 50)
        }
    }

    fun scheduleLoadMoreCheck() {
        // Each call posts its own task after 100 ms; earlier pending checks are not cancelled.
        postDelayed(LoadMoreCheckTask(this), 100)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        ev.let {
            when(it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = it.y
                    downX = it.x
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveY = it.y
                    val moveX = it.x
                    val offsetX = Math.abs(moveX - downX)
                    val offsetY = Math.abs(moveY - downY)
                    //当x方向滑动距离大于y时,不拦截事件
                    if (offsetX > touchSlop && offsetX > offsetY) {
                        return false
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Exceptions from super are logged and reported as unconsumed rather than thrown.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        ev.let {
            val action = it.action
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // 判断是不是上拉
                isPullUp = it.y < downY
            }
        }
        return try {
            super.onTouchEvent(ev)
        } catch (e: Exception) {
            LogUtil.logException(TAG, e)
            false
        }
    }

    // 纵向最大越界滚动距离固定为50
    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int,
                              maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        return super.overScrollBy(
            deltaX, deltaY, scrollX, scrollY,
            scrollRangeX, scrollRangeY, maxOverScrollX, 50, isTouchEvent
        )
    }

    /**
     * Unlike swapAdapter, every non-null adapter gets a fresh WrapAdapter. For null, the observer
     * is removed and super receives null.
     */
    override fun setAdapter(adapter: Adapter<ViewHolder>?) {
        // 移去之前的Adapter的观察者
        rawAdapter?.unregisterAdapterDataObserver(dataObserver)
        rawAdapter = null
        val wrap = if (adapter == null) {
            null
        } else {
            // 保存原始的adapter
            rawAdapter = adapter
            wrapAdapter = WrapAdapter(adapter)
            // 注册观察者
            rawAdapter?.registerAdapterDataObserver(dataObserver)
            // 主动触发观察者
            dataObserver.onChanged()
            // 真正使用的adapter
            wrapAdapter
        }
        super.setAdapter(wrap)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        // 如果是GridLayoutManager,要设置成独占一排
        if (layout is GridLayoutManager) {
            // 保存原始的SpanSizeLookup
            val lookup = layout.spanSizeLookup
            // The previous lookup is captured at this moment and used for every non-footer
            // position. Example: spanCount 3 with 10 data items; position 10 is the footer and
            // spans all 3 columns.
            layout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (loadMoreLayoutEnable && position == (wrapAdapter?.itemCount ?: 0) - 1) {
                        layout.spanCount
                    } else {
                        lookup.getSpanSize(position)
                    }
                }
            }
        }
    }

    /**
     * 没有更多数据及加载完成时的回调
     */
    interface LoadMoreCallback {
        fun onNoMore()

        fun onLoadComplete()
    }

    /**
     * Holds the footer view created for view type 4096.
     */
    inner class LoadMoreViewHolder(itemView: LoadMoreFooterView) : ViewHolder(itemView) {
        val footer: LoadMoreFooterView = itemView
    }

    /**
     * Exposes the inner adapter's items followed by one footer row while loadMoreLayoutEnable is
     * true. footerView tracks the footer only while it is attached to the window.
     */
    inner class WrapAdapter(var innerAdapter: Adapter<ViewHolder>?) : Adapter<ViewHolder>() {
        @JvmField var footerView: LoadMoreFooterView? = null

        override fun getItemCount(): Int {
            val adapter = innerAdapter
            return if (adapter == null) {
                0
            } else {
                // 在adapter的基础上加了一项
                val total = adapter.itemCount
                // Example: 5 inner items give 6; 0 inner items give 0, so an empty list shows no
                // footer.
                if (loadMoreLayoutEnable && total > 0) total + 1 else total
            }
        }

        /**
         * The position equal to the inner item count is the footer slot; every other position
         * keeps the inner adapter's view type.
         */
        override fun getItemViewType(position: Int): Int {
            val adapter = innerAdapter
            return if (adapter == null) {
                0
            } else if (loadMoreLayoutEnable && position == adapter.itemCount) {
                4096
            } else adapter.getItemViewType(position)

            // 这里是为了和底部的加载更多区分，鬼晓得innerAdapter会有哪几种类型
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            if (viewType == 4096) {
                val footerView = LoadMoreFooterView(context)
                return LoadMoreViewHolder(footerView)
            }
            if (innerAdapter == null) {
                throw IllegalStateException("adapter is nil")
            }
            return innerAdapter!!.onCreateViewHolder(parent, viewType)
        }

        /**
         * Data rows are delegated to the inner adapter. Exceptions are logged and rethrown.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                if (holder is LoadMoreViewHolder) {
                    // With 3 data items, the footer sits at position 3, and none of the footer
                    // steps below run.
                    if (holder.adapterPosition > 4) {
                        // Reapplies the footer's current state on each bind.
                        footerView?.let {
                            it.setState(it.state)
                        }
                        if (!dataNotFullScreenNeedShowLoadMore) {
                            scheduleLoadMoreCheck()
                        }
                        // Loads when the list fits without scrolling or can still scroll down, if
                        // triggerLoadMoreOnBind allows it.
                        if (cannotScrollVertically() || canScrollVertically(1)) {
                            if (triggerLoadMoreOnBind) {
                                tryLoadMore()
                            }
                        }
                    }
                } else {
                    innerAdapter?.onBindViewHolder(holder, position)
                }
            } catch (e: Throwable) {
                LogUtil.logException(TAG, e)
                throw e
            }
        }

        override fun onViewAttachedToWindow(holder: ViewHolder) {
            super.onViewAttachedToWindow(holder)
            if (holder is LoadMoreViewHolder) {
                // The attached footer becomes the one the setters and loadComplete reach. Under a
                // staggered grid it is made full-span.
                footerView = holder.footer
                footerView?.let {
                    it.setPadding(loadMorePadding.left, loadMorePadding.top, loadMorePadding.right, loadMorePadding.bottom)
                }
                val lp = holder.footer.layoutParams
                if (lp is StaggeredGridLayoutManager.LayoutParams) {
                    val p = lp
                    p.isFullSpan = true
                }
            }
        }

        override fun onViewDetachedFromWindow(holder: ViewHolder) {
            super.onViewDetachedFromWindow(holder)
            if (holder is LoadMoreViewHolder) {
                // The footer is reset to DEFAULT_STATE and forgotten, so state changes made while
                // it is off screen are dropped.
                footerView?.let { it.setState(DEFAULT_STATE) }
                footerView = null
            }
        }

        /**
         * The inner adapter is notified before the wrapper itself. Exceptions from either are
         * logged, not rethrown.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            try {
                innerAdapter?.onAttachedToRecyclerView(recyclerView)
                super.onAttachedToRecyclerView(recyclerView)
            } catch (e: Exception) {
                LogUtil.logError(TAG, e.toString())
            }
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            try {
                innerAdapter?.onDetachedFromRecyclerView(recyclerView)
                super.onDetachedFromRecyclerView(recyclerView)
            } catch (e: Exception) {
                LogUtil.logError(TAG, e.toString())
            }
        }
    }
}
