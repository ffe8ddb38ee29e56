package com.im.imui.widget.loadmore

import com.im.imui.widget.recyclerview.LoadMoreRecyclerView

/** Posted after a load starts: shows "loading" in the footer while the page is still on its way. */
class LoadMoreTriggerTask(private val view: LoadMoreRecyclerView) : Runnable {
    override fun run() {
        if (view.isLoading) {
            view.setLoadMoreLayoutState(LoadMoreFooterView.STATE_LOADING)
        }
    }
}
