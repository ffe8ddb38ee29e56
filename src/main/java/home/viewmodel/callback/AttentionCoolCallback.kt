/*
 * Publishes a non-empty first list response, then chains a fetch of listRepository whose result
 * sets the page state. A failed first response is ignored, and an empty one only posts true to
 * loginStateLive.
 */
package home.viewmodel.callback

import com.milera.community.bean.AttentionCoolBean
import com.milera.community.ui.home.viewmodel.AttentionViewModel
import com.milera.core.net.WrapListResponse

class AttentionCoolCallback(private val model: AttentionViewModel) :
    (WrapListResponse<AttentionCoolBean>) -> Unit {
    override fun invoke(resp: WrapListResponse<AttentionCoolBean>) {
        if (!resp.isSuccessful()) {
            return
        }
        if (resp.datas.isEmpty()) {
            model.loginStateLive.postValue(true)
            return
        }

        model.coolListLive.postValue(resp)

        // Error and empty states are posted only for the first page; a failed or empty later page
        // falls through to postSuccess and is still posted to cardListLive.
        model.fetchListData(model.listRepository, true, false) {
            if (!it.isSuccessful() && it.isFirstPage) {
                model.postNetError(true, true, viewConfig = model.cardRepository.noNetState)
                model.loginStateLive.postValue(true)
                return@fetchListData
            }

            if (it.datas.isEmpty() && it.isFirstPage) {
                model.postEmpty(true, true, viewConfig = model.listRepository.emptyState)
                model.loginStateLive.postValue(false)
                return@fetchListData
            }

            model.postSuccess(true, true)
            model.cardListLive.postValue(it)
        }
    }
}
