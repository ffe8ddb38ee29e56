/*
 * Shows the home screen's buttons as a horizontal RecyclerView. One holder renders every IndexMore
 * entry. setButtons replaces the contents of the shared item list, tells the holder how many
 * columns to size for, and then redraws.
 */
package com.milera.community.ui.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.community.bean.IndexMore
import com.milera.community.ui.home.decor.KongKimItemDecoration
import com.milera.community.ui.home.holder.KongKimItemHolder

/**
 * 首页金刚区横向按钮列表
 */
class KongKimAreaView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val mAdapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }

    private var itemHolder: KongKimItemHolder? = null

    private val items = Items()

    /**
     * The holder is registered before the adapter is attached, so IndexMore entries have a
     * renderer. The adapter is bound to the same Items instance that setButtons later changes in
     * place.
     */
    init {
        itemHolder = KongKimItemHolder(context)
        itemHolder?.let { mAdapter.register(IndexMore::class.java, it) }

        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = this.mAdapter.also {
            it.items = this.items
        }
        if (itemDecorationCount == 0)
            addItemDecoration(KongKimItemDecoration())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setButtons(buttons: List<IndexMore>) {
        // An empty list returns early and leaves the previous buttons on screen.
        if (buttons.isEmpty()) return
        // Column count: 1–3 buttons still use 3 columns, 4 and 5 map to themselves, and 6 or more
        // fall back to 4. For example, 8 buttons give a spanCount of 4.
        itemHolder?.spanCount = when (buttons.size) {
            in 1..3 -> 3
            4 -> 4
            5 -> 5
            else -> 4
        }
        items.clear()
        items.addAll(buttons)
        this.mAdapter.notifyDataSetChanged()
    }

}
