package home.viewmodel.callback

import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.home.viewmodel.AttentionViewModel
import com.milera.core.net.WrapListResponse

/**
 * Result of a Following-feed page fetched by AttentionFragment.loadData (load more when
 * isRefresh is false). Like the card-list step of AttentionCoolCallback: a failed or empty first
 * page posts the error or empty state; any other page posts success and its cards.
 */
class AttentionLoadCallback(private val model: AttentionViewModel, private val isRefresh: Boolean) :
    (WrapListResponse<CardCommonBean>) -> Unit {
    override fun invoke(resp: WrapListResponse<CardCommonBean>) {
        if (!resp.isSuccessful() && resp.isFirstPage) {
            model.postNetError(isRefresh, true)
            return
        }
        if (resp.datas.isEmpty() && resp.isFirstPage) {
            model.postEmpty(isRefresh, true)
            return
        }
        model.postSuccess(isRefresh, true)
        model.cardListLive.postValue(resp)
    }
}
