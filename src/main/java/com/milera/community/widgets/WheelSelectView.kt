/*
 * A vertical wheel picker: a RecyclerView of fixed-height rows snaps to whole items through a
 * LinearSnapHelper, and a scroll listener records the first fully visible position. setWheelItems
 * must run before setCurrentPosition, because it builds the padded list that setCurrentPosition
 * checks against and hands to the adapter. The padding puts empty items at both ends so the first
 * and last real items can reach the middle row. getSelectedData adds the padding count to the
 * recorded top position to return the middle item. dispatchDraw paints divider bars between rows
 * on top of the children.
 */
package com.milera.community.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemViewBinder
import app.base.util.ViewUtils
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.community.R
import com.milera.community.bean.WheelItemBean

class WheelSelectView constructor(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {
    //单项高度
    private val itemHeight = ViewUtils.getDimen(R.dimen.dp_48)

    //滚轮可见个数
    private var visibleCount = 5

    /**
     * Holds the caller's items plus empty padding beans at each end, so every index here is one
     * into the padded list.
     */
    private val items = ArrayList<WheelItemBean>()

    private val adapter = MultiTypeAdapter()

    private var showDividers = true

    private val dividerPaint = Paint()

    private val linearManagerLazy = ViewUtils.lazyInit {
        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * Index into the padded list of the top fully visible row. It stays -1 until
     * setCurrentPosition or a scroll sets it, and then getSelectedData returns null.
     */
    private var selectedIndex = -1

    private val linearManager get() = linearManagerLazy.value

    private val snap = LinearSnapHelper()


    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                // Runs on both SETTLING and IDLE, so the value is updated when the snap starts and
                // corrected once scrolling stops.
                selectedIndex = linearManager.findFirstCompletelyVisibleItemPosition()
            }
        }
    }

    init {
        dividerPaint.color = ViewUtils.getColor(R.color.color_ededed)
        dividerPaint.isAntiAlias = true
        LayoutInflater.from(context).inflate(R.layout.view_wheel_select, this)
        findViewById<RecyclerView>(R.id.wheel_recycler_view)?.let {
            val layoutParams = it.layoutParams
            if (layoutParams is LayoutParams) {
                // With the default of 5 rows, the wheel is 5 × 48dp = 240dp tall and shows exactly
                // that many rows.
                layoutParams.height = (itemHeight * visibleCount).toInt()
                it.layoutParams = layoutParams
            }
        }
        adjustCoverHeight(findViewById(R.id.cover_bottom))
        adjustCoverHeight(findViewById(R.id.cover_top))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCurrentPosition(position: Int) {
        // The bound is the padded size, not the caller's list size.
        if (position >= items.size) {
            return
        }
        selectedIndex = position
        findViewById<RecyclerView>(R.id.wheel_recycler_view)?.let {
            it.layoutManager = linearManager
            adapter.register(WheelItemBean::class.java, WheelHolder())
            it.adapter = adapter
            adapter.items = items
            adapter.notifyDataSetChanged()
            // Scrolling to this index puts it in the top row, so with two padding items above it,
            // caller item `position` sits in the middle.
            it.scrollToPosition(selectedIndex)
            snap.attachToRecyclerView(it)
            // Removing first keeps repeated calls from adding the same listener twice.
            it.removeOnScrollListener(scrollListener)
            it.addOnScrollListener(scrollListener)
        }
    }

    /**
     * 调整遮罩高度
     */
    fun adjustCoverHeight(view: View?) {
        view?.let {
            val layoutParams = it.layoutParams
            if (layoutParams is LayoutParams) {
                // For 5 visible rows, step is 2, so each cover is 96dp and masks the two rows
                // above or below the middle one.
                val step = Math.max(0, (visibleCount - 1) / 2)
                layoutParams.height = (itemHeight * Math.min(3, step)).toInt()
                it.layoutParams = layoutParams
            }
        }
    }

    public override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        if (showDividers) {
            //绘制分割线
            for (index in 1 until (visibleCount)) {
                val start = index * itemHeight
                //绘制
                canvas?.drawRect(0.0f,
                        start,
                        width.toFloat(),
                        start + 2,
                        dividerPaint)
            }
        }
    }

    /**
     * Stops selection tracking. A later setCurrentPosition adds the listener again.
     */
    fun unregisterScrollListener() {
        findViewById<RecyclerView>(R.id.wheel_recycler_view)?.removeOnScrollListener(scrollListener)
    }

    /**
     * 设置滚轮数据
     */
    fun setWheelItems(items: List<WheelItemBean>) {
        //清除数据
        this.items.clear()
        if (items.isEmpty()) {
            return
        }

        // Forces an odd count from 1 to 5, so there is a single middle row: 7 becomes 5, 4 becomes
        // 5, and 0 becomes 1.
        if (visibleCount < 0) {
            visibleCount = 1
        } else if (visibleCount > 5) {
            visibleCount = 5
        } else {
            if (visibleCount % 2 == 0) {
                visibleCount += 1
            }
        }
        //某些情况下需要在首尾位置添加占位item
        if (visibleCount == 3) {
            this.items.add(WheelItemBean())
        }
        if (visibleCount == 5) {
            this.items.add(WheelItemBean())
            this.items.add(WheelItemBean())
        }

        // If the list is empty, the method has already returned, leaving the wheel with no items
        // at all.
        this.items.addAll(items)

        if (visibleCount == 3) {
            this.items.add(WheelItemBean())
        }
        if (visibleCount == 5) {
            this.items.add(WheelItemBean())
            this.items.add(WheelItemBean())
        }
    }

    fun getSelectedData(): WheelItemBean? {
        if (selectedIndex < 0) {
            return null
        }
        // For 5 rows with selectedIndex 0, this reads items[2], which is the first real item,
        // shown in the middle row.
        val step = Math.max(0, (visibleCount - 1) / 2)
        val localIndex = Math.min(3, step)

        return items[selectedIndex + localIndex]
    }

    class WheelHolder : ItemViewBinder<WheelItemBean, WheelHolder.ItemHolder>() {
        override fun onBindViewHolder(holder: ItemHolder, item: WheelItemBean) {
            holder.nameText.text = item.value
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemHolder {
            return ItemHolder(inflater.inflate(R.layout.holder_wheel, parent, false))
        }

        class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameText: AppCompatTextView = view.findViewById(R.id.tv_wheel_name)
        }
    }
}
