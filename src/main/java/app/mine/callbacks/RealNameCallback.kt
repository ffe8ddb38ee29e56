/*
 * Stores the real-name data only on success; on failure the previous value stays and nothing is
 * posted.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.bean.RealNameResultEntity
import com.milera.community.ui.mine.vm.MineViewModel
import com.milera.core.net.MtWrapResponse

class RealNameCallback(private val viewModel: MineViewModel) : (MtWrapResponse<RealNameResultEntity>) -> Unit {
    override fun invoke(response: MtWrapResponse<RealNameResultEntity>) {
        if (response.isSuccessful()) {
            viewModel.realNameResult = response.data
        }
    }
}
