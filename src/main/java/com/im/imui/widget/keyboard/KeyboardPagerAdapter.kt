package com.im.imui.widget.keyboard

import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.viewpager.widget.PagerAdapter
import app.emoji.data.EmojiGroup

/**
 * The emoji keyboard's pages, each a grid of [COLUMN_COUNT] columns whose rows are [columns]
 * pixels high (a quarter of the page, for four rows). Page 0 is the recently used one.
 */
class KeyboardPagerAdapter(
    private val pages: List<EmojiGroup>?,
    pageHeight: Int,
    private val onEmojiClick: (String) -> Unit
) : PagerAdapter() {

    var columns: Int = pageHeight / 4

    override fun getCount(): Int = pages?.size ?: 0

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val grid = GridView(container.context)
        grid.numColumns = COLUMN_COUNT
        grid.tag = position
        grid.adapter = KeyboardGridAdapter(pages?.getOrNull(position)?.emojis ?: emptyList(), columns, onEmojiClick)
        container.addView(grid)
        return grid
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /** The recent page changed: it and any grid showing it take the new list. */
    fun updateLastPage(recent: List<String>) {
        pages?.firstOrNull()?.emojis = ArrayList(recent)
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int =
        // The recent page is rebuilt on a change; the others stay as they are.
        if ((`object` as? View)?.tag == 0) POSITION_NONE else POSITION_UNCHANGED

    companion object {
        const val COLUMN_COUNT = 8
    }
}
