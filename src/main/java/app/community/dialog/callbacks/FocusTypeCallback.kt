/*
 * Handles the reply to a focus toggle on one sub type. On success it recounts the parent's "all"
 * entry focus, then reports completion. On failure it posts the error text; on success it marks
 * the type cache stale.
 */
package app.community.dialog.callbacks

import com.milera.community.ui.dialog.bean.AllTypeBean
import com.milera.community.ui.dialog.viewmodel.InterestedTypeViewModel
import com.milera.core.net.WrapResponse
import community.cache.DiscoveryTypeCache

class FocusTypeCallback(
    private val first:AllTypeBean,
    private val viewModel: InterestedTypeViewModel,
    private val sumTypeBean:AllTypeBean
):(WrapResponse<Int>)->Unit{
    override fun invoke(it: WrapResponse<Int>) {

        // The leading "all" entry has id 0, so toggling it skips the recount, and the loop ignores
        // ids of 0 or less. Example: [all, A focused, B unfocused] gives false.
        if (it.isSuccessful() && first.id > 0) {
            // The "all" entry counts as focused only when every real sub type is focused
            viewModel.typesByParent[first.parentId.toString()]?.let { types ->
                var isAll = true
                types.forEach { p ->
                    if (p.id > 0 && !p.focus) {
                        isAll = false
                    }
                }
                sumTypeBean.focus = isAll
            }
        }

        viewModel.getFinishedLiveData().postValue(it.isSuccessful())
        if (!it.isSuccessful()) {
            viewModel.getTitleLiveData().postValue(it.msg)
        } else {
            DiscoveryTypeCache.needsRefresh = true
        }
    }
}
