/*
 * Drives an emoji keyboard panel by keeping a paged emoji grid, five category tabs, four dividers,
 * a dot indicator and a delete button in step. The first updateHeight call sizes the pager, builds
 * EmojiGroup data with recent emojis read from MmkvUtil, installs a KeyboardPagerAdapter with a
 * page listener, and opens page 1. Later calls with a new height only resize the pager and refresh
 * column counts. Swiping selects the tab for the page's section and rebuilds the dots, while a tab
 * click goes through selectCategory and jumps to that section's start page. Emoji taps and delete
 * taps are forwarded to listener.
 */
package com.im.imui.widget.keyboard

import android.text.TextUtils
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.im.imui.R
import app.emoji.data.EmojiGroup
import app.utils.dpToPx
import app.storage3.MmkvUtil
import java.util.LinkedList

/**
 * Emoji 键盘辅助类 — 处理 Emoji 选择逻辑（分类 Tab、翻页、最近使用、删除）
 */
class EmojiLayoutHelper(parent: View) : View.OnClickListener {

    @JvmField val pager = parent.findViewById<EmojiKeyboardPager>(R.id.vp_emoji_keyboard)
    private val historyTab = parent.findViewById<ImageView>(R.id.community_emoji_category_history)
    private val faceTab = parent.findViewById<ImageView>(R.id.community_emoji_category_face)
    private val symbolTab = parent.findViewById<ImageView>(R.id.community_emoji_category_symbol)
    private val lifeTab = parent.findViewById<ImageView>(R.id.community_emoji_category_life)
    private val otherTab = parent.findViewById<ImageView>(R.id.community_emoji_category_other)
    @JvmField val indicator = parent.findViewById<EmojiPagerIndicator>(R.id.ll_emoji_indicator)
    private val divider1 = parent.findViewById<View>(R.id.community_emoji_category_divider1)
    private val divider2 = parent.findViewById<View>(R.id.community_emoji_category_divider2)
    private val divider3 = parent.findViewById<View>(R.id.community_emoji_category_divider3)
    private val divider4 = parent.findViewById<View>(R.id.community_emoji_category_divider4)
    @JvmField val categoryList = parent.findViewById<View>(R.id.rv_emoji_category)
    private val deleteButton = parent.findViewById<View>(R.id.community_emoji_delete)

    /**
     * Stays null until the first updateHeight call with a new height, and that null check is what
     * separates first-time setup from a later resize.
     */
    private var adapter: KeyboardPagerAdapter? = null
    @JvmField var listener: EmojiActionListener? = null
    @JvmField var emojiData: EmojiGroup? = null
    /**
     * Starts empty and is filled only from the stored setting during setup. It is handed to
     * updateLastPage once recentPending is set and the user is on a page other than 0.
     */
    private val recentEmojis = LinkedList<String>()
    private var recentPending = false
    /**
     * Because this starts at 0, a first updateHeight(0) call hits the early return and leaves the
     * adapter unset.
     */
    private var currentHeight = 0

    init {
        lifeTab.setOnClickListener(this)
        historyTab.setOnClickListener(this)
        faceTab.setOnClickListener(this)
        symbolTab.setOnClickListener(this)
        otherTab.setOnClickListener(this)
        // The delete button has its own handler rather than this class's onClick, so tapping it
        // never changes the tab selection.
        deleteButton.setOnClickListener { listener?.onDeleteClick() }
    }

    /**
     * 根据键盘总高度调整 Emoji 翻页区域的高度；首次调用时加载数据并创建适配器
     */
    fun updateHeight(height: Int) {
        if (height == currentHeight) return

        // 扣除底部分类栏的高度
        val contentHeight = height - BOTTOM_BAR_HEIGHT
        pager.layoutParams.height = contentHeight
        pager.requestLayout()

        if (adapter == null) {
            emojiData = EmojiGroup()
            // The stored value is one comma-separated string, and the empty default means there is
            // no recent list.
            val recentStr = MmkvUtil.getSetting("community_recently_emoji", "")
            if (!TextUtils.isEmpty(recentStr)) {
                // 本地保存的最近使用 Emoji 以逗号分隔，填入第一页
                recentEmojis.addAll(listOf(*recentStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()))
                emojiData?.initEmojis()
                // The first child page gets a copy of the list, so later edits to recentEmojis
                // reach the pager only through updateLastPage.
                emojiData?.children?.firstOrNull()?.emojis = ArrayList(recentEmojis)
            } else {
                emojiData?.initEmojis()
                emojiData?.children?.firstOrNull()?.emojis = ArrayList<String>()
            }
            emojiData?.initEmojis()
            // The lambda reads listener at tap time, so the listener can be assigned or replaced
            // after setup.
            adapter = KeyboardPagerAdapter(emojiData?.children, contentHeight, {
                emoji -> listener?.onEmojiSelected(emoji)
            })

            pager.adapter = adapter
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    emojiData?.initEmojis()
                    val page = emojiData?.children?.getOrNull(position)
                    if (page != null) {
                        val sectionIndex = page.sectionIndex
                        // Section numbers map to tabs the same way selectCategory numbers them: 1
                        // face, 2 symbol, 3 life, 4 other, and anything else, including 0, maps to
                        // history.
                        val tab = when (sectionIndex) {
                            1 -> faceTab; 2 -> symbolTab
                            3 -> lifeTab; 4 -> otherTab
                            else -> historyTab
                        }
                        // When the tab is already selected, selectCategory returns -1 and changes
                        // nothing, so swiping inside one section leaves the tab visuals alone.
                        selectCategory(tab)
                        emojiData?.initEmojis()
                        val section = emojiData?.sections?.getOrNull(sectionIndex)
                        val pageCount = section?.pageCount ?: 0
                        val pageIndexInSec = page.pageIndex
                        // A single-page section hides the indicator but keeps its dots. A missing
                        // section gives a pageCount of 0, which falls into the else branch,
                        // removes every dot and shows an empty indicator.
                        if (pageCount == 1) {
                            indicator.visibility = View.INVISIBLE
                        } else {
                            // 指示点数量与当前分类的页数保持一致
                            if (pageCount != indicator.childCount) {
                                val oldCnt = indicator.childCount
                                // Adds dots up to pageCount, reusing views from indicator.viewPool
                                // when one is available. New dots are dotSize square with
                                // dotSpacing on both sides. Pooled views are added back without
                                // new layout params.
                                for (i in oldCnt until pageCount) {
                                    val pooledView = indicator.viewPool.acquire()
                                    if (pooledView == null) {
                                        val dot = View(indicator.context)
                                        val params = LinearLayout.LayoutParams(
                                            indicator.dotSize,
                                            indicator.dotSize
                                        )
                                        params.rightMargin = indicator.dotSpacing
                                        params.leftMargin = indicator.dotSpacing
                                        params.width = indicator.dotSize
                                        params.height = indicator.dotSize
                                        // Selection set here is overwritten by the loop below,
                                        // which decides the selected dot on every call.
                                        if (i == 0) {
                                            dot.isSelected = true
                                        }
                                        dot.setBackgroundResource(R.drawable.community_bg_emoji_indicator)
                                        indicator.addView(dot, params)
                                    } else {
                                        indicator.addView(pooledView)
                                    }
                                }
                                // Each pass removes whatever child now sits at index pageCount and
                                // returns it to the pool. For example, going from 5 dots to 3
                                // removes index 3 twice.
                                if (pageCount < oldCnt) {
                                    for (i in pageCount until oldCnt) {
                                        val excessView = indicator.getChildAt(pageCount)
                                        indicator.removeView(excessView)
                                        indicator.viewPool.release(excessView)
                                    }
                                }
                            }
                            indicator.visibility = View.VISIBLE
                            // Only the dot matching the page's position inside its section is
                            // selected; a pageIndex of 2 lights the third dot.
                            for (i in 0 until indicator.childCount) {
                                indicator.getChildAt(i).isSelected = pageIndexInSec == i
                            }
                        }
                        // 离开最近使用页后再刷新最近使用列表
                        if (recentPending && position != 0) {
                            recentPending = false
                            this@EmojiLayoutHelper.adapter?.updateLastPage(recentEmojis)
                        }
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) { }
            })
            // Opens on page 1 rather than page 0, which holds the recent emojis.
            pager.currentItem = 1
            // The height is recorded only after setup finishes, so the early return catches any
            // repeat of the same height.
            currentHeight = height
        } else if (height != currentHeight) {
            currentHeight = height
            val vg = pager
            // The column value is a quarter of the content height, for example 400 gives 100. It
            // is pushed into every attached GridView whose adapter is a KeyboardGridAdapter, and
            // each of those grids is then refreshed.
            adapter?.columns = contentHeight / 4
            for (i in 0 until vg.childCount) {
                val child = vg.getChildAt(i)
                if (child is GridView) {
                    val gridAdapter = child.adapter
                    if (gridAdapter is KeyboardGridAdapter) {
                        gridAdapter.columns = adapter!!.columns
                        gridAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * A click on the tab that is already selected returns -1 here and does nothing. Any other tab
     * jumps without animation to its section's first page, unless the pager is already there.
     */
    override fun onClick(v: View) {
        val category = selectCategory(v)
        if (category >= 0) {
            emojiData?.initEmojis()
            val section = emojiData?.sections?.getOrNull(category)
            if (section != null && section.startPage != pager.currentItem) {
                pager.setCurrentItem(section.startPage, false)
            }
        }
    }

    /**
     * 切换分类 Tab 的选中状态和背景，返回分类序号；该 Tab 已选中时返回 -1
     */
    fun selectCategory(v: View): Int {
        // Returning -1 lets both callers skip repeated work when the tab is already active.
        if (v.isSelected) return -1

        var category: Int
        // In each branch, the tabs beside the chosen one get the left or right selected-edge
        // drawable, the rest get the flat color, and the dividers touching the chosen tab are
        // hidden. A view that matches no tab returns 0 and still clears every tab's selected state
        // below.
        if (v == historyTab) {
            faceTab.setBackgroundResource(R.drawable.community_bg_emoji_category_selected_right)
            symbolTab.setBackgroundResource(R.color.color_f6f6f6)
            lifeTab.setBackgroundResource(R.color.color_f6f6f6)
            otherTab.setBackgroundResource(R.color.color_f6f6f6)
            hideViews(divider1)
            showViews(divider2, divider3, divider4)
            category = 0
        } else if (v == faceTab) {
            symbolTab.setBackgroundResource(R.drawable.community_bg_emoji_category_selected_right)
            historyTab.setBackgroundResource(R.drawable.community_bg_emoji_category_selected_left)
            lifeTab.setBackgroundResource(R.color.color_f6f6f6)
            otherTab.setBackgroundResource(R.color.color_f6f6f6)
            hideViews(divider1, divider2)
            showViews(divider3, divider4)
            category = 1
        } else if (v == symbolTab) {
            faceTab.setBackgroundResource(R.drawable.community_bg_emoji_category_selected_left)
            lifeTab.setBackgroundResource(R.drawable.community_bg_emoji_category_selected_right)
            historyTab.setBackgroundResource(R.color.color_f6f6f6)
            otherTab.setBackgroundResource(R.color.color_f6f6f6)
            hideViews(divider2, divider3)
            showViews(divider1, divider4)
            category = 2
        } else if (v == lifeTab) {
            faceTab.setBackgroundResource(R.color.color_f6f6f6)
            otherTab.setBackgroundResource(R.drawable.community_bg_emoji_category_selected_right)
            historyTab.setBackgroundResource(R.color.color_f6f6f6)
            symbolTab.setBackgroundResource(R.drawable.community_bg_emoji_category_selected_left)
            hideViews(divider3, divider4)
            showViews(divider1, divider2)
            category = 3
        } else if (v == otherTab) {
            lifeTab.setBackgroundResource(R.drawable.community_bg_emoji_category_selected_left)
            historyTab.setBackgroundResource(R.color.color_f6f6f6)
            faceTab.setBackgroundResource(R.color.color_f6f6f6)
            symbolTab.setBackgroundResource(R.color.color_f6f6f6)
            hideViews(divider4)
            showViews(divider1, divider2, divider3)
            category = 4
        } else {
            category = 0
        }

        // Only category 4 gives the delete button the community_bg_emoji_delete drawable; every
        // other category gives it a flat color.
        deleteButton.setBackgroundResource(
            if (category == 4) R.drawable.community_bg_emoji_delete else R.color.color_E8E8E8
        )

        // After this block at most one tab is selected, namely the one passed in.
        historyTab.isSelected = historyTab == v
        faceTab.isSelected = faceTab == v
        symbolTab.isSelected = symbolTab == v
        lifeTab.isSelected = lifeTab == v
        otherTab.isSelected = otherTab == v
        // The chosen view is cleared to a transparent background, replacing whatever a branch
        // above set for it.
        v.setBackgroundColor(0)
        return category
    }

    fun hideViews(vararg views: View) {
        views.forEach { it.visibility = View.INVISIBLE }
    }

    fun showViews(vararg views: View) {
        views.forEach { it.visibility = View.VISIBLE }
    }

    /**
     * Implemented by the keyboard's host. onEmojiSelected receives the tapped emoji string from
     * the pager adapter, and onDeleteClick fires on a delete button tap.
     */
    interface EmojiActionListener {
        fun onEmojiSelected(emoji: String)
        fun onDeleteClick()
    }

    companion object {
        /**
         * The bottom category bar's height in pixels is computed once, when the companion object
         * is first used, and is subtracted from every height passed to updateHeight.
         */
        val BOTTOM_BAR_HEIGHT = dpToPx(66)
    }
}
