/*
 * Adapts a yes/no result into two actions: true runs the continue action, and false runs the
 * cancel action only when one was given.
 */
package app.community.util

class ContinueOrCancelCallback(private val actionContinue: () -> Unit, private val actionCancel: (() -> Unit)?) : (Boolean) -> Unit{
    override fun invoke(p: Boolean) {
        when {
            p -> {
                actionContinue.invoke()
            }
            else -> {
                actionCancel?.invoke() ?: return
            }
        }
    }
}
