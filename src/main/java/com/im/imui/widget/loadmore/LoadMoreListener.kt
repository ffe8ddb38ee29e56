package com.im.imui.widget.loadmore

/** Told when a [com.im.imui.widget.recyclerview.LoadMoreRecyclerView] wants its next page. */
interface LoadMoreListener {
    fun onLoadMore()
}
