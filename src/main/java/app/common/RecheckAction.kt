/*
 * Guide-dialog confirm action that only re-runs the requester's notifyCallbacks check.
 */
package app.common

internal class RecheckAction(private val requester: FragmentPermissionRequester) : () -> Unit {

    override fun invoke() {
        requester.notifyCallbacks()
    }
}
