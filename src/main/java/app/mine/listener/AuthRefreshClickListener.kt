/*
 * Click handler for the account-authentication dialog's refresh control. It shows the dialog's
 * loading view and starts a silent fetch whose result goes to an AccountRefreshCallback bound to
 * the same view model.
 */
package app.mine.listener

import android.view.View
import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.ui.mine.view.AccountAuthenticationDialogFragment
import com.milera.community.ui.mine.vm.AccountAuthenticationRefreshViewModel
import app.mine.callbacks.AccountRefreshCallback
import app.base.util.ViewUtils

internal class AuthRefreshClickListener(
    private val dialogFragment: AccountAuthenticationDialogFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws if the dialog has no view yet.
        requireNotNull(dialogFragment.view).findViewById<LoadingView>(R.id.mLvRefresh).show()
        val viewModel = (this.dialogFragment.viewModel as AccountAuthenticationRefreshViewModel)
        viewModel.fetchMtDataSilent(viewModel.repository, AccountRefreshCallback(viewModel))
    }

}
