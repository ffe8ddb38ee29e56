/*
 * Handles the removal of one selected filter option. It resets that option's key in the option
 * group that belongs to the current tab, then reloads the results. The tab id comes from the
 * fragment's SearchResultViewModel and decides which SearchFilterDataHelper group is reset.
 */
package app.search.listener

import app.search.helper.SearchFilterDataHelper
import com.blankj.utilcode.util.LogUtils
import android.text.TextUtils
import com.milera.community.ui.search.bean.SelectedOptionBean
import com.milera.community.ui.search.view.ResultBoxFragment
import com.milera.community.ui.search.viewmodel.SearchResultViewModel

class RemoveOptionReference(
    private val receiver: ResultBoxFragment
) : (SelectedOptionBean) -> Unit {

    override fun invoke(pair: SelectedOptionBean) {
        val tabType = (receiver.viewModel as SearchResultViewModel).currentTab?.id ?: ""
        val helper = SearchFilterDataHelper.INSTANCE
        val key = pair.key
        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "resetOption... key: $key, tabType: $tabType")
        // each filterable tab keeps its own option group
        if (!TextUtils.isEmpty(tabType) && !TextUtils.isEmpty(key)) {
            // Tab ids 1, 2, 3 and 5 map to the work, image, collect and pay-design groups. Any
            // other id resets nothing.
            if (tabType == "1") {
                helper.resetOptionsByKey(key, tabType, SearchFilterDataHelper.workOptions)
            }
            if (tabType == "2") {
                helper.resetOptionsByKey(key, tabType, SearchFilterDataHelper.imageOptions)
            }
            if (tabType == "3") {
                helper.resetOptionsByKey(key, tabType, SearchFilterDataHelper.collectOptions)
            }
            if (tabType == "5") {
                helper.resetOptionsByKey(key, tabType, SearchFilterDataHelper.payDesignOptions)
            }
        }
        // The reload runs even when nothing was reset, for example when the key or tab id is
        // empty.
        receiver.refreshData(true)
    }

}
