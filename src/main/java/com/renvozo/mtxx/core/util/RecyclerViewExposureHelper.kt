/*
 * Tracks which RecyclerView adapter positions come into view and passes their items to subclasses
 * through getItem and reportData. An idle scroll, onResume or lifecycle ON_RESUME posts delayed
 * runnables on a main-thread Handler. recordResume and recordScroll get the visible range from
 * ViewUtils and fill exposedPositions, and reportPositions filters, reports and remembers that
 * range. With time tracking, positionTimes stores when each position was first seen, and only
 * positions visible for at least 300 ms are reported, either as they leave the range or from
 * autoReportData.
 */
package com.renvozo.mtxx.core.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import app.base.util.ViewUtils
import app.pug.config.Logger2

abstract class RecyclerViewExposureHelper<T>(
        private val scrollRecyclerView: RecyclerView,
        private val minVisibleCount: Int = 0,
        private val timeTrackingEnabled: Boolean = false,
        private val lifecycle: Lifecycle? = null,
        private val observeLifecycle: Boolean = true
) : RecyclerView.OnScrollListener(), LifecycleObserver {

    /**
     * 最后一次执行onScroll数据上报的时间点
     */
    private var scrollReportTime = 0L

    /**
     * 最后一次执行onResume数据上报的时间点
     */
    private var resumeReportTime = 0L

    /**
     * 每一次上报都需要循环遍历当前可见范围，为了节省开销仅
     * 在范围变化时进行
     */
    private var prevFirstPosition = -1
    /**
     * -1 in both fields means nothing has been reported yet; recordScroll then reports the whole
     * range.
     */
    private var prevLastPosition = -1

    /**
     * 存放可见的数据单元位置
     */
    private val exposedPositions = mutableListOf<Int>()

    /**
     * position和View的onScroll事件首次出现的时间点存储映射：{[position]:[timepoint]}
     */
    private val positionTimes = mutableMapOf<Int, Long>()

    /**
     * 存放onScroll时变化范围
     */
    private val positionBuffer = IntArray(2)

    // Each action is one Runnable, posted and removed as the same object, so removeCallbacks
    // cancels a report that is still waiting.
    private val resumeAction = Runnable(::recordResume)

    private val scrollAction = Runnable(::recordScroll)

    private val autoReportAction = Runnable(::autoReportData)

    /**
     * Posts to the main looper, so reports run on the same thread as scroll callbacks and touch
     * the shared fields there.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * addObserver on an already resumed lifecycle can call autoResume at once, which posts to
     * handler, so handler must be initialised above this block.
     */
    init {
        if (observeLifecycle) {
            lifecycle?.addObserver(this)
        }
        scrollRecyclerView.addOnScrollListener(this)
    }

    /**
     * 可见比例，在注册监听之后才赋值
     */
    private val visibilityRatio = Float.NaN

    /**
     * With time tracking this only stamps first-seen times, and reporting happens later from
     * scroll or the auto report. Without it, every position in the inclusive range that has a
     * laid-out view is reported immediately. An empty range returns without touching the previous
     * range.
     */
    private fun recordResume() {
        scrollRecyclerView?.apply {
            val range = ViewUtils.getVisibleItemRange(scrollRecyclerView, false, false, positionBuffer,
                    visibilityRatio, minVisibleCount)
            val firstPosition = range[0]
            val lastPosition = range[1]
            if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
                return
            }
            if (timeTrackingEnabled) {
                for (pos in firstPosition..lastPosition) {
                    if (!positionTimes.containsKey(pos)) {
                        positionTimes[pos] = SystemClock.elapsedRealtime()
                    }
                }
            } else {
                exposedPositions.clear()
                for (pos in firstPosition..lastPosition) {
                    val findPosition = findVisiblePosition(pos)
                    findPosition?.let {
                        exposedPositions.add(it)
                    }
                }
                reportPositions(firstPosition, lastPosition)
            }
        }
    }

    private fun recordScroll() {
        scrollRecyclerView?.apply {
            val range = ViewUtils.getVisibleItemRange(scrollRecyclerView, false, false, positionBuffer,
                    visibilityRatio, minVisibleCount)
            val firstPosition = range[0]
            val lastPosition = range[1]
            // NO_POSITION is -1, so an empty list before the first report matches the initial -1
            // pair and returns here.
            if (firstPosition == prevFirstPosition && lastPosition == prevLastPosition) {
                return
            }

            Logger2.log(TAG, "recordScroll firstPosition:$firstPosition" +
                    " lastPosition:$lastPosition")

            // Stamps are added only for positions not yet stamped, so an item keeps the time it
            // first appeared.
            for (pos in firstPosition..lastPosition) {
                if (!positionTimes.containsKey(pos)) {
                    positionTimes[pos] = SystemClock.elapsedRealtime()
                }
            }

            exposedPositions.clear()
            when {
                // Reports positions that left the range. Example: previous 3..8 and new 5..10
                // gives 3 and 4; the bottom adds nothing because 10 is not below 8.
                timeTrackingEnabled -> {
                    if (firstPosition > prevFirstPosition) {
                        for (pos in prevFirstPosition until firstPosition) {
                            exposedPositions.add(pos)
                        }
                    }

                    if (lastPosition < prevLastPosition) {
                        for (pos in lastPosition + 1..prevLastPosition) {
                            exposedPositions.add(pos)
                        }
                    }
                }
                // On the first report, or when the old and new ranges do not overlap, every
                // laid-out position in the new range counts.
                prevLastPosition == -1 ||
                        firstPosition > prevLastPosition ||
                        lastPosition < prevFirstPosition -> {
                    for (pos in firstPosition..lastPosition) {
                        val findPosition = findVisiblePosition(pos)
                        findPosition?.let {
                            exposedPositions.add(it)
                        }
                    }
                }
                else -> {
                    if (firstPosition < prevFirstPosition) {
                        for (pos in firstPosition until prevFirstPosition) {
                            val findPosition = findVisiblePosition(pos)
                            findPosition?.let {
                                exposedPositions.add(it)
                            }
                        }
                    }

                    if (lastPosition > prevLastPosition) {
                        for (pos in prevLastPosition + 1..lastPosition) {
                            val findPosition = findVisiblePosition(pos)
                            findPosition?.let {
                                exposedPositions.add(it)
                            }
                        }
                    }
                }
            }
            reportPositions(firstPosition, lastPosition)
        }
    }

    /**
     * Returns pos only when the layout manager has a view for it, so positions without a laid-out
     * view are skipped.
     */
    private fun findVisiblePosition(pos: Int): Int? {
        return scrollRecyclerView?.layoutManager?.findViewByPosition(pos)?.run {
            pos
        }
    }

    private fun reportPositions(firstPosition: Int, lastPosition: Int) {
        val reportPositions = mutableListOf<Int>()
        exposedPositions.forEach { pos ->
            if (if (timeTrackingEnabled) {
                        val now = SystemClock.elapsedRealtime()
                        val firstTime = positionTimes[pos] ?: SystemClock.elapsedRealtime()
                        Logger2.log(TAG, "position:$pos time:${now - firstTime}")
                        now - firstTime >= 300L
                    } else {
                        true
                    }) {
                reportPositions.add(pos)
            }
        }
        // reportData is never called with an empty list.
        reportPositions.map {
            getItem(it)
        }.takeIf {
            it.isNotEmpty()
        }?.also {
            reportData(it)
        }

        // Stamps of all examined positions are removed, reported or not.
        exposedPositions.forEach {
            positionTimes.remove(it)
        }

        prevFirstPosition = firstPosition
        prevLastPosition = lastPosition
    }

    fun onResume() {
        // Nothing is scheduled while the adapter is missing or empty.
        if ((scrollRecyclerView?.adapter?.itemCount ?: 0) > 0) {
            val lastResumeTime = resumeReportTime
            resumeReportTime = scheduleReport(lastResumeTime, REPORT_TYPE_RESUME)

            if (timeTrackingEnabled) {
                Logger2.log(TAG, "onResume autoReport start...")
                // The auto report is checked against the same previous resume time, with the 1000
                // ms delay.
                scheduleReport(lastResumeTime, REPORT_TYPE_AUTO, REPORT_AUTO_DELAY)
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only the idle state schedules a report, so one gesture produces at most one report after
        // it settles.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lastScrollTime = scrollReportTime
            scrollReportTime = scheduleReport(lastScrollTime, REPORT_TYPE_SCROLL)

            if (timeTrackingEnabled) {
                Logger2.log(TAG, "onScrollStateChanged autoReport start...")
                scheduleReport(lastScrollTime, REPORT_TYPE_AUTO, REPORT_AUTO_DELAY)
            }
        }
    }

    private fun autoReportData() {

        // Takes a copy of all stamps and clears them, then reports the positions seen for at least
        // 300 ms. Shorter ones are dropped and get a new stamp on the next record pass.
        if (positionTimes.isEmpty()) {
            return
        }

        val freePositionWithTime = mutableMapOf<Int, Long>()
        freePositionWithTime.putAll(positionTimes)
        positionTimes.clear()

        val now = SystemClock.elapsedRealtime()
        val exposedItems = freePositionWithTime.filter { (_, startTime) ->
            now - startTime >= 300L
        }.map { (pos, _) ->
            getItem(pos)
        }

        exposedItems.takeIf {
            it.isNotEmpty()
        }?.also {
            reportData(it)
        }
    }

    /**
     * Cancels any pending auto report and runs it now, so items on screen before the pause are
     * still reported.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun autoPause() {
        val totalFreePositions = positionTimes
        Logger2.log(TAG, "$this autoPause... positionWithTime size:${totalFreePositions.size}")
        handler.removeCallbacks(autoReportAction)
        autoReportData()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun autoResume() {
        Logger2.log(TAG, "$this autoResume...")
        onResume()
    }

    protected abstract fun getItem(pos: Int): T
    protected abstract fun reportData(exposedData: List<T>)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        scrollRecyclerView.removeOnScrollListener(this)
        // Passing null removes every pending runnable posted to this handler.
        handler.removeCallbacksAndMessages(null)
        lifecycle?.removeObserver(this)
        prevFirstPosition = -1
        prevLastPosition = -1
        resumeReportTime = 0L
        scrollReportTime = 0L
    }

    companion object {
        private const val TAG = "RecyclerExposureHelper_EventCo"

        private const val REPORT_AUTO_DELAY = 1000L
        private const val REPORT_TYPE_SCROLL = 0
        private const val REPORT_TYPE_RESUME = 1
        private const val REPORT_TYPE_AUTO = 2
    }

    /**
     * 延迟执行对应类型的上报，返回本次调度的时间点
     */
    private fun scheduleReport(lastReportTime: Long, type: Int, delayMillis: Long = 150L): Long {
        // An unknown type posts nothing but still returns the current time.
        val runnableAction = when (type) {
            REPORT_TYPE_SCROLL -> {
                scrollAction
            }
            REPORT_TYPE_RESUME -> {
                resumeAction
            }
            REPORT_TYPE_AUTO -> {
                autoReportAction
            }
            else -> {
                null
            }
        }

        runnableAction?.apply {
            val clock = SystemClock.elapsedRealtime()
            // A call within the delay of the previous one cancels that one's pending run, so
            // bursts collapse into the latest post. Example: idle at 1000 and again at 1100 with
            // 150 ms gives 100 < 150, so only the run due at 1250 remains.
            if (clock - lastReportTime < delayMillis) {
                handler.removeCallbacks(this)
            }
            handler.postDelayed(this, delayMillis)
        }

        // Callers store this as their last schedule time for the next comparison.
        return SystemClock.elapsedRealtime()
    }
}
