/*
 * Reports "show" events to SearchTracker as search-result items become visible, and picks the
 * tracker call by the item's runtime type. Each call reads the source page, search word and
 * current tab id from the fragment's SearchResultViewModel and passes them to every event. A
 * WrapSearchListBean fans out into one event per folder, user and design service, but only one for
 * its images, all under the "all" label. Single items report under their own label.
 */
package app.search.listener

import app.search.helper.SearchTracker
import com.milera.community.bean.CoolFriendBean
import com.milera.community.feed.bean.Folder
import com.milera.community.ui.search.bean.DesignServiceBean
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.bean.WrapSearchListBean
import com.milera.community.ui.search.view.ResultBoxFragment
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import com.milera.community.feed.bean.CardCommonBean

class ExposureReporter(
    private val fragment: ResultBoxFragment
) : (Any, Int) -> Unit {

    override fun invoke(item: Any, position: Int) {
        val tracker = SearchTracker.INSTANCE
        val sourcePageId = (fragment.viewModel as SearchResultViewModel).sourcePageId
        val searchWord = (fragment.viewModel as SearchResultViewModel).searchWord
        // This is empty when no tab is selected. tabNameOf turns this id into the label that
        // content events use.
        val tabType = (fragment.viewModel as SearchResultViewModel).currentTab?.id ?: ""
        // Items of any other type are not reported.
        when (item) {
            is WrapSearchListBean -> {
                if (!item.folderListBean.isNullOrEmpty()) {
                    for (idx in 0 until item.folderListBean!!.size)
                        tracker.trackCollectClick(
                            "search_results_collect_show",
                            item.folderListBean!![idx].folder,
                            sourcePageId,
                            searchWord,
                            "all"
                        )
                }
                // Only the first image of the block is reported, at position 0, however many
                // images it holds.
                if (!item.imageListBean.isNullOrEmpty()) {
                    tracker.trackImageClick(
                        "search_results_image_show",
                        item.imageListBean!!.first(),
                        sourcePageId, searchWord, 0, "all"
                    )
                }
                if (!item.coolListBean.isNullOrEmpty()) {
                    for (idx in item.coolListBean!!.indices)
                        tracker.trackUserClick(
                            "search_results_user_show",
                            item.coolListBean!![idx],
                            sourcePageId,
                            searchWord,
                            "all"
                        )
                }
                // Services pass their index within the block as the position; folders and users
                // pass none.
                if (!item.designServiceListBean.isNullOrEmpty()) {
                    for (idx in 0 until item.designServiceListBean!!.size)
                        tracker.trackServiceClick(
                            "search_results_service_show",
                            item.designServiceListBean!![idx],
                            sourcePageId,
                            searchWord,
                            "all",
                            idx
                        )
                }
            }
            is CardCommonBean -> {
                val type = tracker.tabNameOf(tabType)
                // on the "all" tab positions shift down by one; no position goes below zero
                tracker.trackContentClick(
                    "search_results_word_show",
                    item.content, sourcePageId,
                    searchWord,
                    if (type == "all") {
                        // For example, on the "all" tab position 3 is reported as 2, and position
                        // 0 stays 0 rather than becoming -1.
                        val tempPos = position - 1
                        if (tempPos >= 0) tempPos else 0
                    } else {
                        if (position >= 0) position else 0
                    },
                    type
                )
            }
            is ImageBean -> {
                // Images and services pass the adapter position unchanged, while folders and users
                // carry no position.
                tracker.trackImageClick("search_results_image_show", item, sourcePageId, searchWord, position, "image")
            }
            is Folder -> {
                tracker.trackCollectClick(
                    "search_results_collect_show",
                    item,
                    sourcePageId,
                    searchWord,
                    "collect"
                )

            }
            is CoolFriendBean -> {
                tracker.trackUserClick("search_results_user_show", item, sourcePageId, searchWord, "user")
            }
            is DesignServiceBean -> {
                tracker.trackServiceClick("search_results_service_show", item, sourcePageId, searchWord, "pay_design", position)
            }
        }


    }

}
