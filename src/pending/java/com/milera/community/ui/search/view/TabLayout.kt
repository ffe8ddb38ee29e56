package com.milera.community.ui.search.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.util.fetchColor
import app.base.util.fetchDimen
import app.base.util.runOnMain
import app.adapter.ItemViewBinder
import app.search.listener.TabItemClickListener
import app.search.listener.TabLayoutSelectAction
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.community.R
import com.milera.community.feed.bean.TabBean
import kotlinx.android.synthetic.main.view_tab_layout.view.*

/**
 * Tab视图
 */
class TabLayout(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    private val adapter = MultiTypeAdapter()
    // The adapter holds this same instance, so setTabList edits it in place.
    val items   = Items()

    @JvmField var onTabChangedListener: (TabBean) -> Unit = {}

    private val tabHolder by lazy {
        TabItemHolder(::onTabChangedCallback)
    }
    private val layoutManager by lazy {
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }
    init {
        LayoutInflater.from(context).inflate(R.layout.view_tab_layout, this, true)
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TabLayout)
        // A resource id of -1 means the attribute was not set, so the holder keeps its defaults.
        val normalBackgroundRes = ta.getResourceId(28, -1)
        val selectedBackgroundRes = ta.getResourceId(27, -1)
        tabHolder.run {
            if (-1 != normalBackgroundRes) this.normalBackgroundRes = normalBackgroundRes
            if (-1 != selectedBackgroundRes) this.selectedBackgroundRes = selectedBackgroundRes
        }
        val normalTextSize = ta.getResourceId(29, -1)
        val selectedTextSize = ta.getResourceId(26, -1)
        tabHolder.run {
            if (-1 != normalTextSize) this.normalTextSize = normalTextSize
            if (-1 != selectedTextSize) this.selectedTextSize = selectedTextSize
        }
        ta.recycle()

        // 设置数据适配器
        adapter.run {
            register(TabBean::class.java, tabHolder)
            // This shares the list rather than copying it; clear/addAll in setTabList only show
            // after a notify.
            this.items = this@TabLayout.items
        }
        mTabLayoutRecyclerView.run {
            this.layoutManager = this@TabLayout.layoutManager
            this.addDecoration(SpacingItemDecoration())
            this.adapter       = this@TabLayout.adapter
        }
    }

    fun getSelectedPosition(): Int {
        return tabHolder.selectedPosition
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTabList(beans: List<TabBean>) {
        items.run {
            clear()
            addAll(beans)
        }
        // Every new list resets the selection to the first tab, even an empty one.
        // onItemClickedAction is not invoked here.
        tabHolder.selectedPosition = 0
        // The whole list is replaced, so a full refresh is used instead of range updates.
        adapter.notifyDataSetChanged()
    }

    private fun onTabChangedCallback(position: Int) {
        runOnMain(action = TabLayoutSelectAction(this, position))
    }

    fun selectTab(index: Int) {
        // Out-of-range indexes are ignored; with no items every call returns here.
        if ((index < 0) || (index >= items.size)) return
        // select returns false when the index is already selected, so reselecting never scrolls.
        if(tabHolder.select(index)) {
            scrollToTab(index)
        }
    }

    fun scrollToTab(position: Int) {
        // A null view means the tab is not laid out, so the list smooth-scrolls to it.
        val firstView = layoutManager.findViewByPosition(position)
        if(null == firstView) {
            mTabLayoutRecyclerView.run {
                this@TabLayout.layoutManager.smoothScrollToPosition(this, null, position)
            }
        } else {
            // Near either edge, the tab is shifted so one tab width stays free on that side. With
            // width 1080 and tab width 200: left <= 200 gives offset 200, and right >= 880 gives
            // offset 680, so the right edge sits at 880.
            if(firstView.left <= ((firstView.width / 1))) {
                layoutManager.scrollToPositionWithOffset(position, (firstView.width / 1))
            } else if(firstView.right >= ((width - (firstView.width / 1)))) {
                layoutManager.scrollToPositionWithOffset(position, width - (firstView.width / 1 * 2))
            }
        }
    }
    fun setOnTabChangedListener(listener: (TabBean) -> Unit) {
        onTabChangedListener = listener
    }

    class TabItemHolder(private val onItemClickedAction: (Int) -> Unit) : ItemViewBinder<TabBean, RecyclerView.ViewHolder>() {
        @JvmField var selectedPosition: Int        = 0
        var normalBackgroundRes: Int     = R.drawable.shape_circle_back_f5f5f5
        var selectedBackgroundRes: Int   = R.drawable.shape_back_222222_circle
        var normalTextSize: Int          = R.dimen.dp_13
        var selectedTextSize: Int        = R.dimen.dp_13

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: TabBean) {
            val itemHolder = holder as ItemHolder
            itemHolder.titleView.text = item.title
            // Selection is tracked by layout position, not by item, so list changes keep the
            // index.
            val isSelected = itemHolder.layoutPosition == selectedPosition
            // fetchDimen yields pixels, hence COMPLEX_UNIT_PX below.
            val fontSize   = (if (isSelected) selectedTextSize else normalTextSize).fetchDimen()
            itemHolder.titleView.run {
                // 设置字号
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
                setBackgroundResource(if (isSelected) selectedBackgroundRes else normalBackgroundRes)
                // 设置字体颜色
                val textColor = (if (isSelected) R.color.color_ffffff else R.color.color_555555).fetchColor()
                setTextColor(textColor)
            }
            // A fresh click listener is attached on every bind.
            itemHolder.rootView.setOnClickListener(
                TabItemClickListener(itemHolder.rootView, 1000, itemHolder, this)
            )
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
            val view       = inflater.inflate(R.layout.holder_tab_layout_item, parent, false)
            return ItemHolder(view)
        }

        fun select(position: Int): Boolean {
            if(position == selectedPosition) return false
            // Both the old and new rows are rebound so their styles swap; the callback fires only
            // after the state is updated.
            val originSelectedPosition = selectedPosition
            selectedPosition = position
            adapter.notifyItemChanged(originSelectedPosition)
            adapter.notifyItemChanged(position)
            onItemClickedAction.invoke(position)
            return true
        }

        class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rootView: FrameLayout        = itemView.findViewById(R.id.mTabLayoutRootView)
            val titleView: AppCompatTextView = itemView.findViewById(R.id.mTabLayoutItemTextView)
        }
    }

    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The first tab gets a 16dp left gap and the others 12dp. The last tab also gets a
            // 12dp right gap, so a single tab has both.
            val currentPosition = parent.getChildAdapterPosition(view)
            val itemCount       = parent.adapter?.itemCount ?: 0
            val defaultSpace    = R.dimen.dp_12.fetchDimen().toInt()
            outRect.left        = defaultSpace
            if(currentPosition == 0) outRect.left = R.dimen.dp_16.fetchDimen().toInt()
            if(currentPosition == (itemCount - 1)) outRect.right = R.dimen.dp_12.fetchDimen().toInt()
        }
    }
}
