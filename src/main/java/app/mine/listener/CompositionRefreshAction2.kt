/*
 * Zero-argument callback that casts the fragment's view model to MineCompositionViewModel and
 * calls checkUserStatus on it.
 */
package app.mine.listener

import com.milera.community.ui.mine.view.MineCompositionTypeFragment
import com.milera.community.ui.mine.vm.MineCompositionViewModel

class CompositionRefreshAction2(private val fragment: MineCompositionTypeFragment) : () -> Unit {
  override fun invoke() {
    (fragment.viewModel as MineCompositionViewModel).checkUserStatus()
  }
}
