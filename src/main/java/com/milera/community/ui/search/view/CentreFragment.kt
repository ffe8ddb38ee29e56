/*
 * Shows the search centre as a vertical RecyclerView whose adapter renders each WrapConfigBean row
 * with SearchFlowLayoutHolder. initView registers that holder, binds the shared items list to the
 * adapter and starts the view model's fetches, while observeStatus hands configLiveData updates to
 * SearchConfigObserver. A recent-search row built from SearchConfigHolder.pendingWords is kept at
 * index RECENT_POSITION by addRecentSection and updateRecentSection. Word taps go to
 * wordClickListener with code 2 for historical words and 3 otherwise.
 */
package com.milera.community.ui.search.view

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.util.ViewUtils
import app.ad.callback.EventCallback
import app.search.helper.SearchConfigHolder
import app.search.listener.SearchConfigObserver
import app.search.viewmodel.SearchConfigCallback
import com.milera.common.adapter.Items
import com.milera.common.adapter.MultiTypeAdapter
import com.milera.common.mvvm.view.CommonBaseFragment
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.R
import com.milera.community.ui.search.bean.WrapConfigBean
import com.milera.community.ui.search.holder.SearchFlowLayoutHolder
import com.milera.community.ui.search.viewmodel.SearchCentreViewModel
import kotlinx.android.synthetic.main.fragment_search_centre.*

class CentreFragment : CommonBaseFragment<CommonVM>() {

    @JvmField val adapter = MultiTypeAdapter()
    @JvmField val items = Items()

    override fun getLayoutId(): Int = R.layout.fragment_search_centre

    override fun createViewModel(): CommonVM = ViewModelProviders.of(this).get(SearchCentreViewModel::class.java)

    override fun initView(view: View?) {
        val context = requireContext()
        // In the first callback, pendingWords is emptied before updateRecentSection(false) runs,
        // so the recent row is dropped and not re-added; the adapter is then refreshed in full.
        adapter.register(WrapConfigBean::class.java, SearchFlowLayoutHolder(context, {
            // 历史词清空，更新列表
            val model = viewModel as SearchCentreViewModel
            model.fetchDataSilent(model.cacheHelper)
            // 1.更新本地
            SearchConfigHolder.pendingWords.clear()
            SearchConfigHolder.enabled = true
            // 2.更新ui
            updateRecentSection(false)
            adapter.notifyDataSetChanged()
        }) { s, historical ->
            wordClickListener?.onEvent(s, if (historical) 2 else 3)
        })
        // The adapter holds this same Items instance, so later add or remove calls on items show
        // up once the adapter is notified.
        adapter.items = items
        mSearchCentreListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mSearchCentreListView.adapter = adapter
        val model = viewModel as SearchCentreViewModel
        model.fetchData(model.searchRecorder, false, resultCallback = SearchConfigCallback(model))
        // the result tabs' filter options, with the categories the server offers
        model.fetchListData(model.imageHistory, true, false)
    }

    /**
     * 添加一项：最近
     */
    fun addRecentSection(): Boolean {
        // Inserts the row only when pendingWords has entries and reports whether it did; it never
        // notifies the adapter, so callers must.
        val wordList = SearchConfigHolder.pendingWords
        if (wordList.isNotEmpty()) {
            // 最近搜索+搜索历史
            items.add(RECENT_POSITION, WrapConfigBean("", ViewUtils.stringOf(R.string.text_search_recently), true, wordList))
            return true
        }
        return false
    }

    /**
     * 监听配置数据
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun observeStatus() {
        (viewModel as SearchCentreViewModel)
            .configLiveData
            .observe(viewLifecycleOwner, SearchConfigObserver(this))
    }

    /**
     * 根据最近搜索是否可用更新列表
     */
    fun updateRecentSection(recentAvailable: Boolean) {
        // With an empty list, the recent row is only added, never removed. For example, items
        // [hot] with recentAvailable true and pendingWords ["a"] become [recent, hot].
        if (items.isEmpty() && recentAvailable) {
            addRecentSection()
        } else if (items.isEmpty() && !recentAvailable) {
            // nothing
        } else {
            ViewUtils.execute {
                // 本地缓存更新,影响item的显示状态
                val wrap: Any? = run {
                    items.firstOrNull()
                }
                // A first item that is not a WrapConfigBean leaves the list unchanged. The recent
                // row is recognised only by its title matching the recent-search string.
                if (wrap is WrapConfigBean) {
                    // 首项是否为最近搜索
                    if (wrap.title == ViewUtils.stringOf(R.string.text_search_recently)) {
                        // 最近搜索不可用时移除
                        if (!recentAvailable) {
                            items.removeAt(RECENT_POSITION)
                        }
                    } else {
                        if (recentAvailable) {
                            // 新增最近搜索
                            addRecentSection()
                        }
                    }
                }
            }
        }
    }

    // While null, word taps are ignored because of the safe call.
    var wordClickListener: EventCallback? =
        null

    companion object {
        /**
         * Must stay 0, since updateRecentSection detects the recent row by looking only at the
         * first item.
         */
        const val RECENT_POSITION: Int = 0
    }
}
