package app.common

internal class RecheckAction(private val requester: PermissionRequester2) : () -> Unit {

    /**
     * Confirming the guide dialog reports the outcome using the lists as they stand.
     */
    override fun invoke() {
        requester.notifyCallbacks()
    }
}
