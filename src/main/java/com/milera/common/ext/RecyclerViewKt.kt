/*
 * Reports each list item once as it becomes visible while a RecyclerView scrolls, remembering the
 * reported adapter positions per view key. addUpExploreListener installs a scroll listener that
 * derives the visible range from the layout manager, guesses the scroll direction, forgets records
 * on the leading side so those items can be reported again, then calls onExplore for unrecorded
 * positions. Records live in a module-level map keyed by viewKey, and views map weakly to their
 * current listener so that a repeat call replaces it. removeExploreListener and
 * clearExploredPositions reset that shared state; the remaining helpers manage decorations and
 * staggered spans.
 */
@file:JvmName("RecyclerViewKt")

package com.milera.common.ext

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.base.util.ViewUtils
import app.ui2.Direction

import com.milera.common.adapter.Items

import java.util.LinkedList
import java.util.WeakHashMap

/**
 * Keyed by viewKey, so two RecyclerViews with the same context class and id share one record list.
 */
private val exploredPositions: HashMap<String, LinkedList<Int>> = hashMapOf()

/**
 * Holds at most one explore listener per view; weak keys let a discarded view drop out of the map.
 */
private val exploreListeners: WeakHashMap<RecyclerView, RecyclerView.OnScrollListener> = WeakHashMap()

fun <R : Any> RecyclerView?.addUpExploreListener(
    adapterData: List<*>,
    onExplore: (R, Int) -> Unit
): RecyclerView.OnScrollListener? {
    if (this == null) {
        return null
    }
    // Reuses an existing list, so records survive a listener being replaced.
    val localPositions = exploredPositions[viewKey()] ?: LinkedList<Int>().apply {
        exploredPositions[viewKey()] = this
    }
    val onScrollListener = object : RecyclerView.OnScrollListener() {

        private var firstVisibleItem: Int = -1
        private var lastVisibleItem: Int = -1
        // -10 marks the orientation as not yet read; it is taken once from the first supported
        // layout manager.
        private var orientation = -10

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val st: Int
            val ed: Int
            when (val manager = recyclerView.layoutManager) {
                is LinearLayoutManager -> {
                    if (orientation == -10) {
                        orientation = manager.orientation
                    }
                    // Only fully visible items count, so a partly shown edge item is not reported
                    // yet.
                    st = manager.findFirstCompletelyVisibleItemPosition()
                    ed = manager.findLastCompletelyVisibleItemPosition()
                }
                is StaggeredGridLayoutManager -> {
                    if (orientation == -10) {
                        orientation = manager.orientation
                    }
                    val firstPositions = IntArray(manager.spanCount)
                    val lastPositions = IntArray(manager.spanCount)
                    // For staggered grids, the range is the smallest first and largest last
                    // position across spans, e.g. first [3,2] and last [7,8] give 2..8. A span
                    // with no item (-1) is skipped.
                    var firstVisible = firstPositions[0]
                    var lastVisible = lastPositions[0]
                    try {
                        manager.findFirstVisibleItemPositions(firstPositions)
                        manager.findLastVisibleItemPositions(lastPositions)
                        firstVisible = firstPositions[0]
                        lastVisible = lastPositions[0]
                        for (p in 1 until firstPositions.size) {
                            if (firstPositions[p] >= 0 && (firstVisible < 0 || firstVisible > firstPositions[p])) {
                                firstVisible = firstPositions[p]
                            }
                        }
                        for (p in 1 until lastPositions.size) {
                            if (lastVisible < lastPositions[p]) {
                                lastVisible = lastPositions[p]
                            }
                        }
                    } catch (ex: Exception) {
                    }
                    st = firstVisible
                    ed = lastVisible
                }
                else -> {
                    // 不支持的LayoutManager类型
                    st = -1
                    ed = -1
                }
            }
            // -1 from either bound, such as from an unsupported manager or an empty list, skips
            // the whole pass.
            if (st != -1 && ed != -1) {
                val direction: Direction?
                if (lastVisibleItem in 0 until ed) {
                    direction = if (orientation == LinearLayoutManager.VERTICAL) {
                        Direction.DOWN
                    } else {
                        Direction.RIGHT
                    }
                } else if (firstVisibleItem > st) {
                    direction = if (orientation == LinearLayoutManager.VERTICAL) {
                        Direction.UP
                    } else {
                        Direction.LEFT
                    }
                } else {
                    direction = null
                }
                // 向下或向右滑动,移除大于等于最后可见位置的记录
                if (direction == Direction.DOWN || direction == Direction.RIGHT) {
                    // Example: records 0..5, the user scrolls back to 0..3, then forward to 1..4;
                    // records at or past 4 are dropped, so 4 and 5 are reported again as they
                    // reappear.
                    if (localPositions.isNotEmpty()) {
                        // Iterates over a copy because records are removed from localPositions
                        // inside the loop.
                        val temp = ArrayList(localPositions)
                        for (index in temp.indices) {
                            try {
                                val pos = temp[index]
                                if (pos > ed) {
                                    localPositions.remove(pos)
                                }
                                if (pos == ed) {
                                    localPositions.remove(pos)
                                }
                            } catch (ex: Exception) {
                            }
                        }
                        temp.clear()
                    }
                }
                // 向上或向左滑动,移除小于等于第一个可见位置的记录
                if (direction == Direction.UP || direction == Direction.LEFT) {
                    // Mirrors the forward case: records at or before the new first position are
                    // dropped so those items are reported again when scrolled back into view.
                    if (localPositions.isNotEmpty()) {
                        val temp = ArrayList(localPositions)
                        for (index in temp.indices) {
                            try {
                                val pos = temp[index]
                                if (pos < st) {
                                    localPositions.remove(pos)
                                }
                                if (pos == st) {
                                    localPositions.remove(pos)
                                }
                            } catch (ex: Exception) {
                            }
                        }
                        temp.clear()
                    }
                }
                if (st <= ed) {
                    // Each position's check-and-record runs inside ViewUtils.execute, and
                    // adapterData is indexed directly by adapter position.
                    for (position in st..ed) {
                        ViewUtils.execute {
                            if (!localPositions.contains(position)) {
                                onExplore.invoke(adapterData[position] as R, position)
                                localPositions.add(position)
                            }
                        }
                    }
                }
                // The bounds are only stored after a valid pass, so the next direction check
                // compares against the last real range.
                lastVisibleItem = ed
                firstVisibleItem = st
            }
        }
    }
    // 每次调用后都会移除之前添加的曝光滚动监听
    exploreListeners.put(this, onScrollListener)?.let { this.removeOnScrollListener(it) }
    this.addOnScrollListener(onScrollListener)
    // Returned so the caller can later pass it to removeExploreListener.
    return onScrollListener
}

fun <R : Any> RecyclerView?.addUpExploreListener(adapterData: Items, onExplore: (R, Int) -> Unit): RecyclerView.OnScrollListener? {
    // Delegates to the List overload by viewing Items as a list.
    return addUpExploreListener(adapterData as List<*>, onExplore)
}

fun RecyclerView?.addDecoration(decoration: RecyclerView.ItemDecoration) {
    if (this == null) {
        return
    }
    // The count is read now, before the deferred check runs.
    val count = itemDecorationCount
    ViewUtils.execute {
        var hasDecoration = false
        for (index in 0 until count) {
            // Duplicates are judged by simple class name, so a second instance of the same
            // decoration class is never added.
            if (getItemDecorationAt(index).javaClass.simpleName == decoration.javaClass.simpleName) {
                hasDecoration = true
            }
        }
        if (!hasDecoration) {
            addItemDecoration(decoration)
        }
    }
}

/**
 * For a null view this returns the empty key, which clearExploredPositions also uses.
 */
fun RecyclerView?.viewKey(): String {
    if (this == null) {
        return ""
    }
    return context.javaClass.simpleName + "_" + id
}

fun RecyclerView.refreshStaggeredSpans() {
    // Span assignments are only recomputed while the list is at its top and cannot scroll further
    // up.
    if (!canScrollVertically(-1)) {
        val box = layoutManager
        if (box is StaggeredGridLayoutManager) {
            box.invalidateSpanAssignments()
        }
    }
}

fun RecyclerView?.removeAllDecoration() {
    val that = this ?: return
    // Indices are fixed from this count; each removal is wrapped in ViewUtils.execute.
    val count = that.itemDecorationCount
    // 从后往前移除,避免索引错位
    for (index in count - 1 downTo 0) {
        ViewUtils.execute {
            val existDecoration = that.getItemDecorationAt(index)
            that.removeItemDecoration(existDecoration)
        }
    }
}

fun RecyclerView?.removeExploreListener(listener: RecyclerView.OnScrollListener?) {
    if (this == null) {
        return
    }
    // Drops this view's records and its registered listener so a later addUpExploreListener starts
    // fresh.
    exploredPositions.remove(viewKey())?.clear()
    exploreListeners.remove(this)
    listener?.let { removeOnScrollListener(it) }
}

fun RecyclerView?.clearExploredPositions() {
    // Keeps the listener attached; every visible position is reported again on the next scroll.
    exploredPositions[viewKey()]?.clear()
}
