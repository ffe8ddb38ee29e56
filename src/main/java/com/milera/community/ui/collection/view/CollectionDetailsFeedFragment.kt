/*
 * Shows a collection's images in a two-column staggered grid and opens a full-screen image viewer
 * when one is tapped. Pull-to-refresh and load-more are both switched off, so items reach the list
 * only through updateList. A refresh either replaces the content or shows an empty-state view, and
 * a non-refresh call appends. The tap handler rebuilds the viewer's image list from the adapter
 * data at the moment of the click, so the viewer shows what the grid holds at that time.
 */
package com.milera.community.ui.collection.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.status.StatusViewConfig
import imageviewer.ImageSeeLauncher
import app.base.util.getDimen as dimen
import app.base.util.getResString as resString
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.ext.addDecoration
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.community.R
import com.milera.community.feed.view.FeedListView
import com.milera.community.ui.home.decor.RecommendItemDecoration
import com.milera.community.ui.image.bean.Image
import com.milera.community.ui.image.bean.ElleVexConfig
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.holder.ImageItemHolder
import java.util.ArrayList

class CollectionDetailsFeedFragment : FeedListView<CommonVM>() {

    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this)[DefaultViewModel::class.java]
    }

    override fun registerItemTypes(adapter: MultiTypeAdapter) {
        adapter.register(
            ImageBean::class.java,
            ImageItemHolder(requireActivity()) { item, _, view ->
                var finalIndex = DEFAULT_INDEX
                // A null dataHelper yields an empty Items, so the loop below adds nothing and the
                // viewer is launched with an empty list.
                val dataList = dataHelper?.fetchList() ?: Items()
                val data = ArrayList<Image>()
                // Only ImageBean entries are converted and other item types are skipped; the
                // tapped item is found with an equality check rather than by reference.
                dataList.forEachIndexed { index, any ->
                    if (any is ImageBean) {
                        data.add(any.makeImage())
                        if (any == item) {
                            finalIndex = index
                        }
                    }
                }
                ImageSeeLauncher.launchElleVex(
                    requireActivity(),
                    data,
                    view,
                    finalIndex,
                    ElleVexConfig(
                        displayTotalCount = true,
                        displaySeeDetails = true
                    )
                )
            }
        )
    }

    /**
     * On refresh, an empty list shows the empty-collection status view and leaves the current
     * items in place, while a non-empty list hides that view and replaces every item. A
     * non-refresh call appends, even when data is empty.
     */
    fun updateList(fromRefresh: Boolean, data: ArrayList<*>) {
        if (fromRefresh) {
            if (data.isEmpty()) {
                defaultView?.bind(StatusViewConfig(
                    -1, R.mipmap.common_no_data,
                    resString(R.string.text_the_collection_is_empty), "", -1, -13
                ))
            } else {
                defaultView?.visibility = View.GONE
                replaceAnyData(data)
            }
        } else {
            addAnyData(data)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun getViewType(): Int {
        return 19
    }

    /**
     * Two vertical columns whose cells keep their own heights, so images with different aspect
     * ratios stagger.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun getContentPadding(): Rect {
        return Rect(dimen(R.dimen.dp_8).toInt(), 0, dimen(R.dimen.dp_8).toInt(), 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.addDecoration(RecommendItemDecoration())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
