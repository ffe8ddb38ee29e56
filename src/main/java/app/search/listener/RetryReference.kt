/*
 * Routes a Boolean from the result view: true reloads the results through refreshData(true), and
 * false opens the filter dialog instead.
 */
package app.search.listener

import com.milera.community.ui.search.view.ResultBoxFragment

class RetryReference(
    private val receiver: ResultBoxFragment
) : (Boolean) -> Unit {

    override fun invoke(retry: Boolean) {
        if (retry) {
            receiver.refreshData(true)
        } else {
            receiver.showFiltrateDialog()
        }
    }
}
