/*
 * Loads one page of events for CompetitionViewModel and passes the outcome to handleResult.
 * Because execute() blocks until the response arrives, this must run on a background thread.
 */
package app.competition.viewmodel

import app.net.api.ServiceLocator
import com.blankj.utilcode.util.LogUtils
import com.milera.community.ui.kingkim.bean.CompetitionBean
import com.milera.community.ui.kingkim.viewmodel.CompetitionViewModel
import com.milera.core.net.WrapListResponse
import retrofit2.Response

internal fun CompetitionViewModel.fetchCompetitionList(isRefresh: Boolean) {
    var result: Response<WrapListResponse<CompetitionBean>>? = null
    try {
        if (isRefresh) {
            // A refresh restarts paging at page 1; otherwise currentPage is sent unchanged.
            currentPage = 1
        }
        result = ServiceLocator.splashAdManager
            .listEvents(currentPage, pageSize)
            .execute()
    } catch (e: Exception) {
        // On failure the error is only logged, and result stays null for handleResult.
        LogUtils.eTag("CompetitionViewModel_TAG", "fetchCompetitionList -> error: $e")
    }
    CompetitionViewModel.handleResult(this, result, isRefresh)
}
