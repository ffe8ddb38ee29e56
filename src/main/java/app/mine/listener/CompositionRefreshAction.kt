/*
 * Refresh action that asks the composition tab's MineCompositionViewModel to recheck user status;
 * any other view model type fails the cast.
 */
package app.mine.listener

import com.milera.community.ui.mine.view.MineCompositionTypeFragment
import com.milera.community.ui.mine.vm.MineCompositionViewModel

internal class CompositionRefreshAction(private val f: MineCompositionTypeFragment) :
    () -> Unit {

    override fun invoke() {
        (f.viewModel as MineCompositionViewModel).checkUserStatus()
    }

}
