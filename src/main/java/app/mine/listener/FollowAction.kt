/*
 * Action that silently requests follow data for the profile's accountType, sent as a string with
 * the fixed arguments 1 and 0. The result goes to a MineDataCallback bound to the same
 * MineViewModel.
 */
package app.mine.listener

import app.community.request.FollowRequest
import app.mine.callbacks.MineDataCallback
import com.milera.community.ui.mine.view.MineFragment
import com.milera.community.ui.mine.vm.MineViewModel

internal class FollowAction(private val f: MineFragment) : () -> Unit {

    override fun invoke() {
        val model = f.viewModel as MineViewModel
        model.fetchDataSilent(
            FollowRequest(
                (f.viewModel as MineViewModel).accountType.toString(),
                1,
                0
            ),
            MineDataCallback(model)
        )
    }

}
