/*
 * Posts the search config response to configLiveData, and on success with data replaces
 * SearchHistoryHolder.historyWords with the config's hws list.
 */
package app.search.viewmodel

import com.milera.community.ui.search.bean.SearchConfigBean
import com.milera.community.ui.search.viewmodel.SearchCentreViewModel
import com.milera.core.net.WrapResponse
import app.search.helper.SearchHistoryHolder

class SearchConfigCallback(private val model: SearchCentreViewModel) :
    (WrapResponse<SearchConfigBean>) -> Unit {
    override fun invoke(it: WrapResponse<SearchConfigBean>) {
        // Posting comes before the checks, so observers also receive failed or empty responses.
        model.configLiveData.postValue(it)
        if (!it.isSuccessful()) {
            return
        }
        val data = it.data ?: return
        // replace the stored hot words with the ones from the config
        val words = data.hws
        val hotWords = SearchHistoryHolder.historyWords
        // The shared list is cleared and refilled in place, so every holder of that same list
        // instance sees the new words.
        hotWords.clear()
        hotWords.addAll(words)
    }
}
