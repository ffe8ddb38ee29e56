package com.im.imui.widget.loadmore

import com.im.imui.widget.recyclerview.LoadMoreRecyclerView

/**
 * Posted after the list's data changed: once there is no more data the footer says so (or stays
 * empty when the list hides that message); a list that doesn't fill the screen shows no footer
 * text unless it asks for it.
 */
class LoadMoreCheckTask(private val view: LoadMoreRecyclerView) : Runnable {
    override fun run() {
        val footer = view.wrapAdapter?.footerView ?: return
        if (view.noMore) {
            footer.setState(if (view.notShowAllCompleteMsg) LoadMoreRecyclerView.DEFAULT_STATE else LoadMoreFooterView.STATE_NO_MORE)
        } else if (!view.isLoading && view.cannotScrollVertically() && !view.dataNotFullScreenNeedShowLoadMore) {
            footer.setState(LoadMoreRecyclerView.DEFAULT_STATE)
        }
    }
}
